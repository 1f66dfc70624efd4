/*
 * Carries one public flag, false unless set, which subscribers read directly.
 */
package com.fennotix.clean.tencent.qq;

import java.io.Serializable;

/**
 * Posted by the QQ clean screen whenever its results change; withClean is true after files were
 * deleted.
 */
public class QQCleanEndEvent implements Serializable {

    public boolean withClean;
}
