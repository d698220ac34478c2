/*
 * Adds nothing, so all behavior comes from BaseTopicTabListener.
 */
package app.study.tabs;

public final class StudyTopicTabHost extends BaseTopicTabListener {
}
