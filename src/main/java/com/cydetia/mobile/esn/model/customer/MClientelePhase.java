/*
 * Has no fields; serializing an instance writes only its class descriptor.
 */
package com.cydetia.mobile.esn.model.customer;

import java.io.Serializable;

/**
 * 销售同步数据（MSalesSynchData）的元素，代码中未读取其内容。
 */
public class MClientelePhase implements Serializable {

    private static final long serialVersionUID = 1L;
}
