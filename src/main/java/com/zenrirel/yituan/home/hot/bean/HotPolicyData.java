/*
 * Response payload whose HotFlightList fills the popup's option list.
 */
package com.zenrirel.yituan.home.hot.bean;

import java.util.List;

public class HotPolicyData {
    public List<HotPolicy> HotFlightList;
}
