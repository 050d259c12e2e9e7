/*
 * Validates a click's parameters as one node of the jump chain; invalid parameters are reported
 * with their elapsed duration and yield 1, valid ones yield 2.
 */
package com.qq.e.comm.plugin.base.ad.clickcomponent.chain.interceptor;

import com.qq.e.comm.plugin.base.ad.clickcomponent.ClickInfo;
import com.qq.e.comm.plugin.base.ad.clickcomponent.chain.AbsJumpNode;
import com.qq.e.comm.plugin.base.ad.clickcomponent.report.ClickReporter;
import com.qq.e.comm.plugin.base.ad.clickcomponent.validate.ClickValidator;

public class InvalidParamsInterceptor extends AbsJumpNode {
    public InvalidParamsInterceptor(ClickInfo clickInfo) {
        super(clickInfo);
    }

    @Override
    public int intercept(final JumpContext context) {
        // Invalid click parameters are reported with code -2 and end the chain here
        if (ClickValidator.isParamsInvalid(clickInfo)) {
            ClickReporter.reportResult(clickInfo, -2, context, ClickReporter.getDuration(clickInfo));
            return 1;
        }
        // Valid parameters fall through to 2, the only result besides 1 this node produces.
        return 2;
    }

    @Override
    protected boolean isEnabled() {
        // Returns true unconditionally, so this node has no off switch of its own.
        return true;
    }
}
