/*
 * Single-method callback that receives a non-null StudyTopicTabManagerProxy when a tab manager is
 * attached.
 */
package app.study.tabs;

import com.alrivik.feature.study.main.studytopic.dsai.StudyTopicTabManagerProxy;

import org.jetbrains.annotations.NotNull;

public interface StudyTopicTabListener {

    /**
     * @param proxy tabManager代理类
     */
    void onTabManagerAttached(@NotNull StudyTopicTabManagerProxy proxy);

}
