package app.bookmark.folder;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.bookmarkhis.bookmark.addfolder.BookmarkAddFolderBarView;
import com.alrivik.feature.bookmarkhis.bookmark.folderselector.FolderSelectorPresenter;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.SystemUtil;

import app.util5.StringUtils2;

import message.EventDispatcher;
import message.MessageIds;

import folder.FolderNode;

import emoji.EmojiUtils;

/**
 * Validates a new folder name and posts BOOKMARK_ADD_FOLDER, with arguments only when a folder is
 * created.
 */
public class BookmarkAddFolderPresenter {

    private BookmarkAddFolderBarView folderBarView;
    private BookmarkItem bookmarkFolder;
    private Context context;
    private FolderSelectorPresenter folderSelector;

    public BookmarkAddFolderPresenter(Context context, BookmarkAddFolderBarView mFolderBarView, BookmarkItem bookmarkFolder) {
        this.context = context;
        this.folderBarView = mFolderBarView;
        this.folderBarView.setPresenter(this);
        this.bookmarkFolder = bookmarkFolder;
        // The selector starts at the folder of the given bookmark when one is passed.
        this.folderSelector = new FolderSelectorPresenter(this.context, this.folderBarView.getFolderSelectorView());
        if (this.bookmarkFolder != null) {
            this.folderSelector.setCurrentFolderId(this.bookmarkFolder.folder);
        }
    }

    public void onCancel() {
        SystemUtil.hideSoftInput(this.context, this.folderBarView);
        EventDispatcher.getInstance().post(MessageIds.BOOKMARK_ADD_FOLDER);
    }

    /**
     * Checks run in order (blank, emoji, over 20 characters, depth), each stopping with a toast
     * before anything is posted.
     */
    public void createFolder(String name) {
        if (StringUtils2.isBlank(name)) {
            ToastManager.getInstance().showToast(R.string.bookmark_folder_not_null, 0);
            return;
        }
        if (EmojiUtils.containsEmoji(name)) {
            ToastManager.getInstance().showToast(R.string.bookmark_name_no_emoji, 0);
            return;
        }
        if (name.length() > 20) {
            ToastManager.getInstance().showToast(R.string.bookmark_name_too_long, 0);
            return;
        }
        FolderNode folderInfo = this.folderSelector.getSelectedNode();
        if (folderInfo != null) {
            // A parent at level 4 or deeper refuses the new folder, so a child never goes past
            // that depth.
            if (folderInfo.depth >= 4) {
                ToastManager.getInstance().showToast(R.string.bookmark_new_folder_over_level_tip, 0);
                return;
            }
            StatAgent.onEvent("bookmark", "bookmark_add_dir");
            SystemUtil.hideSoftInput(this.context, this.folderBarView);
            // Receivers read args as name, then the selected parent folder.
            Object[] args = {name, this.folderSelector.getSelectedNode()};
            EventDispatcher.getInstance().postWithArgs(MessageIds.BOOKMARK_ADD_FOLDER, 0, 0, args);
            return;
        }
        // With no selected folder this posts the same message as cancel, with no arguments.
        EventDispatcher.getInstance().post(MessageIds.BOOKMARK_ADD_FOLDER);
    }
}
