/*
 * Shows the live room screen: on creation it builds a room view through an online builder with no
 * optional parts set, and uses that view as the whole content.
 */
package com.evvevel.interact;

import android.os.Bundle;

import com.evvevel.interact.business.EvveVelOnlineBuilder;
import com.evvevel.interact.framework.EvveVelBaseActivity;

public class EvveVelMainActivity extends EvveVelBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EvveVelOnlineBuilder roomBuilder = new EvveVelOnlineBuilder(this);
        setContentView(roomBuilder.buildRoomView());
    }
}
