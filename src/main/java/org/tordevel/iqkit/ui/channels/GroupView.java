package org.tordevel.iqkit.ui.channels;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nextfaze.cheeseknife.Bind;
import com.nextfaze.cheeseknife.CheeseKnife;

import org.tordevel.iqkit.model.Channel;
import org.tordevel.iqkit.ui.widget.RemoteImageView;

/**
 * A group row of the channel list: the group's name and image, taken from one of its channels.
 * Its children come from its layout (channels_fragment_group_item).
 */
public class GroupView extends LinearLayout {

    @Bind
    RemoteImageView mImageView;

    @Bind
    TextView mTitleView;

    public GroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        CheeseKnife.bind(this);
    }

    public void setChannel(Channel channel) {
        mTitleView.setText(channel.getGroup());
        mImageView.setUri(channel.getGroupImageUri());
    }
}
