/*
 * Builds one page of the photo viewer. newInstance puts the path, title, caption and caption flag
 * into the arguments, and keeps the loader only in a field. onCreateView inflates the page, tags
 * the photo view with its path, and asks the loader for the bitmap through an ImageTarget that
 * checks that tag. setCaptionVisibility writes the flag back into the arguments before it touches
 * any view, so a later re-creation starts with the latest choice.
 */
package com.mivorio.dev660614.app740614;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, its title and its caption. The strings and the caption
 * flag live in the arguments, so a page that the system re-creates shows the same.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    private ImageLoader imageLoader;
    private TextView titleView;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionsVisible, ImageLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // The loader is not stored in the arguments, so a re-created fragment loses it and
        // onCreateView builds a new one.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle args = getArguments();

        // A page re-created by the system has no loader handed in.
        if (imageLoader == null) {
            imageLoader = ImageLoader.create(getActivity());
        }
        String path = args.getString(ARG_PATH);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // The tag is set before the load, so an ImageTarget that answers later finds its own path
        // still waiting.
        photo.setTag(path);
        BitmapDrawable bmp = imageLoader.load(path, new ImageTarget(photo, path));
        // A non-null result is a bitmap handed back at once. Clearing the tag afterwards stops the
        // pending ImageTarget for the same path from setting the image a second time.
        if (bmp != null) {
            photo.setImageDrawable(bmp);
            photo.setTag(null);
        }
        // A long-press on the photo opens the viewer's menu.
        getActivity().registerForContextMenu(photo);

        titleView = (TextView) view.findViewById(R.id.photo_title);
        titleView.setText(args.getString(ARG_TITLE));
        captionView = (TextView) view.findViewById(R.id.photo_caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // Applies the stored flag with no fade when the page is first shown.
        setCaptionVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);
        return view;
    }

    public void setCaptionVisibility(boolean visible, boolean animate) {
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        // A null titleView means the views are not built yet. Then only the argument changes, and
        // onCreateView applies it later.
        if (titleView != null) {
            for (View v : new View[] { titleView, captionView }) {
                v.setVisibility(visible ? View.VISIBLE : View.GONE);
                if (animate) {
                    // Posted to the view's queue. AnimationStarter starts the fade only on a
                    // visible view (see ViewPartsTest), so hiding the captions with animate set
                    // shows no fade.
                    v.post(new AnimationStarter(v, new AlphaAnimation(0f, 1f)));
                }
            }
        }
    }
}
