package app.study.tabs

import com.alrivik.feature.study.main.studytopic.dsai.StudyTopicTabManagerProxy

/**
 * tab模式切换监听
 */
abstract class BaseTopicTabListener : StudyTopicTabListener {

    /**
     * 绑定tab控制器
     */
    override fun onTabManagerAttached(manager: StudyTopicTabManagerProxy) {

    }


}
