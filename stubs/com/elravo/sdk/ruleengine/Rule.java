// Stand-in for the ad SDK's rule-engine rule (the rule engine is not in the tree and no registry serves
// it): the parsed form of a slot's rule config, which RuleConfig keeps. Nothing in this build runs it.
package com.elravo.sdk.ruleengine;

public class Rule {
}
