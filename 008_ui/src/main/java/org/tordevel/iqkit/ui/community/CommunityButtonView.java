/*
 * A compound button that shows an image over an IQTextView title, inflated from its own layout.
 * Every constructor funnels into the three-argument one, which inflates, binds views, then applies
 * the optional image and text attributes. setCommunitySection later overwrites the title and image
 * from a section and keeps a reference to it.
 */
package org.tordevel.iqkit.ui.community;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nextfaze.cheeseknife.CheeseKnife;
import com.nextfaze.cheeseknife.InjectView;

import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.widget.IQTextView;

public class CommunityButtonView extends FrameLayout
{
	@InjectView
	ImageView mCommunityViewButtonImage;
	
	@InjectView
	IQTextView mCommunityViewButtonTitle;
	
	@InjectView
	View mButtonView;
	
	private CommunitySection mCommunitySection;
	
    public CommunityButtonView(Context context)
    {
        this(context, null, 0);
    }
    
    public CommunityButtonView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    /**
     * A code-only constructor: no XML attributes, and the section's title and image are applied at
     * once.
     */
    public CommunityButtonView(Context context, CommunitySection value)
    {
        this(context, null, 0);
        setCommunitySection(value);
    }
    
	public CommunityButtonView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
        inflate(context, R.layout.community_button_view, this);
        // Views must be bound before readAttributes, which writes to them.
        CheeseKnife.inject(this);
        
        readAttributes(context, attrs, defStyle);
	}
	
	public void setCommunitySection(CommunitySection value) {
		Resources res = getResources();
		
		mCommunitySection = value;
		mCommunityViewButtonTitle.setText(res.getString(value.getTitleRes()));
		// Button art wins over background art, and a resource id of zero or less counts as absent.
		// If neither id is positive, the image view keeps what it showed before.
		if (value.getButtonRes() > 0)
		{
			mCommunityViewButtonImage.setImageResource(value.getButtonRes());
		}
		else if (value.getBackgroundRes() > 0) 
		{
			// Clearing the drawable lets the background resource show instead of an earlier
			// foreground image.
			mCommunityViewButtonImage.setImageDrawable(null);
			mCommunityViewButtonImage.setBackgroundResource(value.getBackgroundRes());
		}
	}
	
    private void readAttributes(Context context, AttributeSet attrs, int defStyle)
    {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommunityButtonView, defStyle, 0);

        Drawable imageDrawable = typedArray.getDrawable(R.styleable.CommunityButtonView_image);
        String text = typedArray.getString(R.styleable.CommunityButtonView_text);
        
        // Both values are copied out before the array is recycled. A null value means the
        // attribute was absent, and the layout's default stays.
        typedArray.recycle();
        
        if (imageDrawable != null) {
        	mCommunityViewButtonImage.setImageDrawable(imageDrawable);
        }

        if (text != null) {
        	mCommunityViewButtonTitle.setText(text);
        }
    }
    
    @Override
    public void setOnClickListener(OnClickListener listener)
    {
    	// Clicks are routed to the inner button view, not this frame, so the listener reacts only
    	// to touches on that view.
    	mButtonView.setOnClickListener(listener);
    }
    
    public ImageView getCommunityViewButtonImage()
    {
    	return mCommunityViewButtonImage;
    }
    
    public IQTextView getCommunityViewButtonTitle()
    {
    	return mCommunityViewButtonTitle;
    }
    
    public CommunitySection getCommunitySection() {
    	return(mCommunitySection);
    }
}
