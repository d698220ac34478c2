/*
 * Runnable that reports a click on a result-page bottom button, identified by config.id. Whether a
 * bubble tip was showing is read from the view's tag at run time. A StudyBubbleTipsConfigData tag
 * reports is_pop_up true with its content as the words. Any other tag, or none, reports false with
 * an empty string.
 */
package study.result;

import android.view.View;

import com.alrivik.feature.study.result.webbg.StudyBottomConfigCmsData;
import com.alrivik.feature.study.result.webbg.StudyBubbleTipsConfigData;

public final class BottomButtonClickTask implements Runnable
{

    public BottomButtonClickTask(View view, StudyBottomConfigCmsData studybottomconfigcmsdata)
    {

        tagView = view;
        config = studybottomconfigcmsdata;
    }

    @Override
    public final void run()
    {
        View view = tagView;
        String id = config.id;
        Object tag = view.getTag();
        boolean isPopUp;
        String popUpWords;
        if (tag instanceof StudyBubbleTipsConfigData)
        {
            StudyBubbleTipsConfigData bubbleData = (StudyBubbleTipsConfigData) tag;
            isPopUp = true;
            popUpWords = bubbleData.content;
        }

        else
        {
            isPopUp = false;
            popUpWords = "";
        }
        StudyBottomStats.reportButtonClick(id, isPopUp, popUpWords);
    }

    public final StudyBottomConfigCmsData config;
    public final View tagView;
}
