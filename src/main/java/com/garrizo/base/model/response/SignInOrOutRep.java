package com.garrizo.base.model.response;

/**
 * Request body of signInOrOut: the rule the user signs under.
 */
public class SignInOrOutRep {
    private long ruleId;

    public void setRuleId(long ruleId) {
        this.ruleId = ruleId;
    }
}
