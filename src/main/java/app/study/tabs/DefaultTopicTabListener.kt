/*
 * Switches the attached manager's effect container by mode. QUICK_MODE shows the container and
 * clears its persona view; any other mode sets a persona card for that mode and hides the
 * container. Nothing happens when the container is null.
 */
package app.study.tabs

import com.alrivik.feature.study.main.studytopic.dsai.StudyTopicMode
import com.alrivik.feature.study.main.studytopic.dsai.StudyTopicTabManagerProxy

class DefaultTopicTabListener : BaseTopicTabListener() {
    override fun onTabManagerAttached(manager: StudyTopicTabManagerProxy) {
        val topicMode: StudyTopicMode = manager.mode
        val diagramContainer =
            manager.effectContainer
        if (diagramContainer != null) {
            if (topicMode === StudyTopicMode.QUICK_MODE) {
                diagramContainer.show()
                diagramContainer.clearPersonaView()
            } else {
                diagramContainer.showPersonaCard(topicMode)
                diagramContainer.hide()
            }
        }
    }
}
