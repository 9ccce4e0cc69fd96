/*
 * Holds a list of AddressBean entries under the field name Address.
 */
package com.zenrirel.yituan.center.information.infoadd.bean;

import java.util.List;

public class AddressList {

    public List<AddressBean> Address;
}
