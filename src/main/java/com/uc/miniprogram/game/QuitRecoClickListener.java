/*
 * Click handler for the quit-recommend prompt: it reports the exit as "quitReco", then leaves
 * through the presenter's exitMiniProgram, the same path other exits use.
 */
package com.uc.miniprogram.game;

import android.view.View;

class QuitRecoClickListener
    implements View.OnClickListener
{

    QuitRecoClickListener(MiniGamePresenter gamepresenter)
    {
        presenter = gamepresenter;
    }

    @Override
    public void onClick(View view)
    {
        presenter.webPresenter.getStatReporter().reportExit("quitReco");
        presenter.exitMiniProgram();
    }

    final MiniGamePresenter presenter;
}
