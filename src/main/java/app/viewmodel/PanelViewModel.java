/*
 * Holds a panel's state as LiveData: an enabled flag that starts false, a click event stream and a
 * text value, all handed out through getters for callers to observe or set.
 */
package app.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.livedata.EventLiveData;

public class PanelViewModel {

    private final MutableLiveData<Boolean> enabled = new MutableLiveData<>(false);

    private final EventLiveData<Boolean>clickEvent=new EventLiveData<>();

    private final MutableLiveData<String> textValue = new MutableLiveData<>();
    
    public EventLiveData<Boolean> getClickEvent() {
        return this.clickEvent;
    }

    public String getText()
    {
        MutableLiveData<String> textLiveData=this.textValue;

        // TextUtils.isEmpty(null) is true, so this condition is never met and the method returns
        // the current value, which may be null.
        if(TextUtils.isEmpty(textLiveData.getValue()) && !TextUtils.isEmpty(null))
        {
            return null;
        }
        return textLiveData.getValue();
    }

    public MutableLiveData<String> getTextLiveData() {
        return this.textValue;
    }

    public MutableLiveData<Boolean> getEnabledLiveData() {
        return this.enabled;
    }

    /**
     * Always returns null.
     */
    public LifecycleOwner getOwner() {
        return null;
    }

}
