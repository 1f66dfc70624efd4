/*
 * Serializable event object carrying one public boolean flag, withClean, with no behavior.
 */
package com.fennotix.clean.tencent.wechat.presenter;

import java.io.Serializable;

public class WxCleanEndEvent implements Serializable {

    public boolean withClean;
}
