/*
 * Pages through draft media in a ViewPager, each page showing either a video with playback
 * controls or an image loaded through Glide. Pages are looked up by position in a map keyed by
 * integer, and the page count is the map's size, so keys are expected to run from 0 upward without
 * gaps. Video playback follows the primary page: setPrimaryItem pauses the video on the page being
 * left and starts the one on the page now shown.
 */
package com.ralrivio.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ralrivio.android.R;
import com.ralrivio.android.network.session.DraftModel;

import java.util.HashMap;

public class ImagePopupAdapter extends PagerAdapter {

    private LayoutInflater layoutInflater;
    private Context _context;
    /**
     * Page currently in front, remembered so its video can be paused when another page takes over.
     */
    private View currentPrimaryView;
    HashMap<Integer,DraftModel> draftModels ;

    public ImagePopupAdapter(Context aContext, HashMap<Integer,DraftModel> draftModels) {
        this._context = aContext;
        this.draftModels = draftModels;
    }

    @Override
    public int getCount() {
        return draftModels.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are their own key objects, because instantiateItem returns the page view itself.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        View view = (View) object;
        // ViewPager calls this repeatedly for the same page, so returning early avoids restarting
        // a video that is already playing.
        if (view == currentPrimaryView) {
            return;
        }
        if (currentPrimaryView != null) {
            VideoView previous = (VideoView) currentPrimaryView.findViewById(R.id.videoView);
            // Only pages built as video pages have a visible VideoView; image pages keep it GONE
            // and are skipped.
            if (previous != null && previous.getVisibility() == View.VISIBLE) {
                previous.pause();
            }
        }
        currentPrimaryView = view;
        if (view != null) {
            VideoView videoView = (VideoView) view.findViewById(R.id.videoView);
            if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
                videoView.start();
            }
        }
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        View view;
        try {
            layoutInflater = (LayoutInflater) _context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = layoutInflater.inflate(R.layout.popup_image_view, container, false);

            final VideoView videoView = (VideoView) view.findViewById(R.id.videoView);
            final ImageView imageView = (ImageView) view.findViewById(R.id.image_preview);

            DraftModel displayModel = draftModels.get(position);
            // With no entry for this position the inflated view is returned without being added to
            // the container.
            if (displayModel != null) {
                if (displayModel.isVideo()) {
                    videoView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    MediaController mc = new MediaController(_context);
                    mc.setMediaPlayer(videoView);
                    mc.setAnchorView(videoView);
                    // The draft's local id is passed to the player as the video path.
                    videoView.setVideoPath(displayModel.getLocalId());
                    videoView.setMediaController(mc);
                    videoView.requestFocus();
                    // Playback starts in setPrimaryItem once the page is on screen, since
                    // ViewPager also creates neighbouring pages ahead of time.
                    mc.show();

                } else {
                    videoView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    RequestOptions requestOptions = new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontTransform();
                    Glide.with(_context)
                            .load(displayModel.getPostImageURI())
                            .apply(requestOptions)
                            .into(imageView);
                }
                container.addView(view);

            }
        }catch (Exception e){
            e.printStackTrace();
            // Any failure while building the page returns null instead of a view.
            return null;
        }
        return view;
    }

}
