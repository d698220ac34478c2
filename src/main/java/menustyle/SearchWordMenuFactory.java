package menustyle;

import android.content.Context;

import androidx.annotation.NonNull;

import app.scan.vmodel.ExtendedViewModelHub;

import com.alrivik.feature.study.main.rttranslation.view.LongClickBottomMenu;
import com.alrivik.feature.study.main.tab.view.MenuView;
import com.alrivik.feature.study.main.tab.view.MenuViewFactory;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

/**
 * A lazy singleton that builds the search-word tab's long-press bottom menu (LONG_CLICK style).
 */
public class SearchWordMenuFactory implements MenuViewFactory {
    private static class SearchWordFactoryHolder {
        private static final SearchWordMenuFactory INSTANCE = new SearchWordMenuFactory();

        static SearchWordMenuFactory get() {
            return INSTANCE;
        }
    }

    public static SearchWordMenuFactory getInstance() {
        return SearchWordFactoryHolder.get();
    }

    @Override // com.alrivik.feature.study.main.tab.view.MenuViewFactory
    public MenuView createView(@NonNull Context context, @NonNull ExtendedViewModelHub extendedViewModelHub) {
        return new LongClickBottomMenu(context, extendedViewModelHub.getViewModel(BottomMenuVModel.class));
    }

    @Override // com.alrivik.feature.study.main.tab.view.MenuViewFactory
    @NonNull
    public BottomMenuVModel.ViewStyle getStyle() {
        return BottomMenuVModel.ViewStyle.LONG_CLICK;
    }
}
