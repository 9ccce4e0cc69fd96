/*
 * Every row has eight string columns: a three-letter airport code, the airport's Chinese name, a
 * three-letter code shared by all airports of one city, the city's Chinese name, an uppercase
 * letter string, a three-letter country code, the country's Chinese name and the continent. Each
 * DataN method only appends to list2 and never clears it, so calling one twice duplicates its
 * rows. The final order of list2 follows the order of the calls, and within each method rows are
 * grouped by country.
 */
package com.zenrirel.yituan.tool.cityList;

import java.util.ArrayList;
import java.util.List;

/**
 * Static table of the "国际/港澳台" tab: Hong Kong, Macao and Taiwan airports and international
 * airports, kept as rows of CityClass like CityUtils does for the domestic ones. Data2() to
 * Data7() each append one region; CityPickerActivity calls them in order on a background thread.
 */
public class CityUtils2 {

    /**
     * Public and filled in place, so anyone holding this list sees the rows added by later DataN
     * calls.
     */
    public List<CityClass> list2 = new ArrayList<>();

    // 港澳台
    public void Data2() {
        // HKG appears as the airport code, the city code and the sixth column.
        list2.add(new CityClass("HKG", "香港国际机场", "HKG", "香港", "XG", "HKG", "中国香港", "亚洲"));
        // Here the sixth column (MAC) differs from both the airport code and the city code (MFM).
        list2.add(new CityClass("MFM", "澳门国际机场", "MFM", "澳门", "AM", "MAC", "中国澳门", "亚洲"));
        list2.add(new CityClass("TPE", "台北桃园国际机场", "TPE", "台北", "TB", "TWN", "中国台湾", "亚洲"));
        // TSA carries city code TPE, the same as the row above, so both airports sit under 台北.
        list2.add(new CityClass("TSA", "台北松山机场", "TPE", "台北", "TB", "TWN", "中国台湾", "亚洲"));
        list2.add(new CityClass("KHH", "高雄国际机场", "KHH", "高雄", "GX", "TWN", "中国台湾", "亚洲"));
        list2.add(new CityClass("RMQ", "台中清泉岗机场", "RMQ", "台中", "TZ", "TWN", "中国台湾", "亚洲"));
    }

    // 亚洲
    public void Data3() {
        // NRT and HND share city code TYO, which matches neither airport code.
        list2.add(new CityClass("NRT", "东京成田国际机场", "TYO", "东京", "DJ", "JPN", "日本", "亚洲"));
        list2.add(new CityClass("HND", "东京羽田国际机场", "TYO", "东京", "DJ", "JPN", "日本", "亚洲"));
        list2.add(new CityClass("KIX", "大阪关西国际机场", "OSA", "大阪", "DB", "JPN", "日本", "亚洲"));
        list2.add(new CityClass("NGO", "名古屋中部国际机场", "NGO", "名古屋", "MGW", "JPN", "日本", "亚洲"));
        // ICN and GMP share SEL in the same way.
        list2.add(new CityClass("ICN", "首尔仁川国际机场", "SEL", "首尔", "SE", "KOR", "韩国", "亚洲"));
        list2.add(new CityClass("GMP", "首尔金浦国际机场", "SEL", "首尔", "SE", "KOR", "韩国", "亚洲"));
        list2.add(new CityClass("PUS", "釜山金海国际机场", "PUS", "釜山", "FS", "KOR", "韩国", "亚洲"));
        list2.add(new CityClass("BKK", "曼谷素万那普国际机场", "BKK", "曼谷", "MG", "THA", "泰国", "亚洲"));
        list2.add(new CityClass("DMK", "曼谷廊曼国际机场", "BKK", "曼谷", "MG", "THA", "泰国", "亚洲"));
        list2.add(new CityClass("HKT", "普吉国际机场", "HKT", "普吉", "PJ", "THA", "泰国", "亚洲"));
        list2.add(new CityClass("SIN", "新加坡樟宜国际机场", "SIN", "新加坡", "XJP", "SGP", "新加坡", "亚洲"));
        list2.add(new CityClass("KUL", "吉隆坡国际机场", "KUL", "吉隆坡", "JLP", "MYS", "马来西亚", "亚洲"));
        // The fifth column here repeats the airport code MNL.
        list2.add(new CityClass("MNL", "马尼拉尼诺伊·阿基诺国际机场", "MNL", "马尼拉", "MNL", "PHL", "菲律宾", "亚洲"));
        list2.add(new CityClass("SGN", "胡志明市新山一国际机场", "SGN", "胡志明市", "HZMS", "VNM", "越南", "亚洲"));
        list2.add(new CityClass("HAN", "河内内排国际机场", "HAN", "河内", "HN", "VNM", "越南", "亚洲"));
        list2.add(new CityClass("DPS", "巴厘岛伍拉·赖国际机场", "DPS", "巴厘岛", "BLD", "IDN", "印度尼西亚", "亚洲"));
        list2.add(new CityClass("DEL", "德里英迪拉·甘地国际机场", "DEL", "新德里", "XDL", "IND", "印度", "亚洲"));
        list2.add(new CityClass("DXB", "迪拜国际机场", "DXB", "迪拜", "DB", "ARE", "阿联酋", "亚洲"));
    }

    // 欧洲
    public void Data4() {
        // LHR and LGW share LON.
        list2.add(new CityClass("LHR", "伦敦希思罗机场", "LON", "伦敦", "LD", "GBR", "英国", "欧洲"));
        list2.add(new CityClass("LGW", "伦敦盖特威克机场", "LON", "伦敦", "LD", "GBR", "英国", "欧洲"));
        list2.add(new CityClass("CDG", "巴黎戴高乐机场", "PAR", "巴黎", "BL", "FRA", "法国", "欧洲"));
        list2.add(new CityClass("FRA", "法兰克福国际机场", "FRA", "法兰克福", "FLKF", "DEU", "德国", "欧洲"));
        list2.add(new CityClass("MUC", "慕尼黑国际机场", "MUC", "慕尼黑", "MNH", "DEU", "德国", "欧洲"));
        list2.add(new CityClass("AMS", "阿姆斯特丹史基浦机场", "AMS", "阿姆斯特丹", "AMSTD", "NLD", "荷兰", "欧洲"));
        list2.add(new CityClass("FCO", "罗马菲乌米奇诺机场", "ROM", "罗马", "LM", "ITA", "意大利", "欧洲"));
        list2.add(new CityClass("MAD", "马德里巴拉哈斯机场", "MAD", "马德里", "MDL", "ESP", "西班牙", "欧洲"));
        list2.add(new CityClass("ZRH", "苏黎世机场", "ZRH", "苏黎世", "SLS", "CHE", "瑞士", "欧洲"));
        list2.add(new CityClass("SVO", "莫斯科谢列梅捷沃国际机场", "MOW", "莫斯科", "MSK", "RUS", "俄罗斯", "欧洲"));
    }

    // 北美洲
    public void Data5() {
        // JFK and EWR share NYC although their airport names differ.
        list2.add(new CityClass("JFK", "纽约肯尼迪国际机场", "NYC", "纽约", "NY", "USA", "美国", "北美洲"));
        list2.add(new CityClass("EWR", "纽瓦克自由国际机场", "NYC", "纽约", "NY", "USA", "美国", "北美洲"));
        list2.add(new CityClass("LAX", "洛杉矶国际机场", "LAX", "洛杉矶", "LSJ", "USA", "美国", "北美洲"));
        list2.add(new CityClass("SFO", "旧金山国际机场", "SFO", "旧金山", "JJS", "USA", "美国", "北美洲"));
        list2.add(new CityClass("SEA", "西雅图塔科马国际机场", "SEA", "西雅图", "XYT", "USA", "美国", "北美洲"));
        // ORD's city code CHI differs from its airport code, and so does IAD's WAS below.
        list2.add(new CityClass("ORD", "芝加哥奥黑尔国际机场", "CHI", "芝加哥", "ZJG", "USA", "美国", "北美洲"));
        list2.add(new CityClass("IAD", "华盛顿杜勒斯国际机场", "WAS", "华盛顿", "HSD", "USA", "美国", "北美洲"));
        list2.add(new CityClass("YVR", "温哥华国际机场", "YVR", "温哥华", "WGH", "CAN", "加拿大", "北美洲"));
        // YYZ is listed under city code YTO.
        list2.add(new CityClass("YYZ", "多伦多皮尔逊国际机场", "YTO", "多伦多", "DLD", "CAN", "加拿大", "北美洲"));
    }

    // 大洋洲
    public void Data6() {
        list2.add(new CityClass("SYD", "悉尼金斯福德·史密斯机场", "SYD", "悉尼", "XN", "AUS", "澳大利亚", "大洋洲"));
        list2.add(new CityClass("MEL", "墨尔本机场", "MEL", "墨尔本", "MEB", "AUS", "澳大利亚", "大洋洲"));
        list2.add(new CityClass("BNE", "布里斯班机场", "BNE", "布里斯班", "BLSB", "AUS", "澳大利亚", "大洋洲"));
        // AKL uses the same three letters in the first, third and fifth columns.
        list2.add(new CityClass("AKL", "奥克兰国际机场", "AKL", "奥克兰", "AKL", "NZL", "新西兰", "大洋洲"));
    }

    // 非洲、南美洲
    public void Data7() {
        list2.add(new CityClass("CAI", "开罗国际机场", "CAI", "开罗", "KL", "EGY", "埃及", "非洲"));
        list2.add(new CityClass("JNB", "约翰内斯堡奥利弗·坦博国际机场", "JNB", "约翰内斯堡", "YHNSB", "ZAF", "南非", "非洲"));
        list2.add(new CityClass("NBO", "内罗毕乔莫·肯雅塔国际机场", "NBO", "内罗毕", "NLB", "KEN", "肯尼亚", "非洲"));
        // GRU sits under SAO and EZE under BUE; the continent column changes from 非洲 to 南美洲 inside
        // this one method.
        list2.add(new CityClass("GRU", "圣保罗瓜鲁柳斯国际机场", "SAO", "圣保罗", "SBL", "BRA", "巴西", "南美洲"));
        list2.add(new CityClass("EZE", "布宜诺斯艾利斯埃塞萨国际机场", "BUE", "布宜诺斯艾利斯", "BYNSALS", "ARG", "阿根廷", "南美洲"));
    }
}
