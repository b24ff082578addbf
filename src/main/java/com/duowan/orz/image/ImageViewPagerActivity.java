/*
 * Full-screen image browser: start packs an ImageItem list, a start index and an indicator flag
 * into the launching Intent, and loadData reads them back after initActivity has created the pager
 * and its empty adapter. When the Intent carries the image selector's preview action, the list is
 * read as selector beans and converted into ImageItems with file URIs; otherwise it is read
 * directly as ImageItems. Null entries are dropped before the list reaches ImagePagerAdapter,
 * which builds one page per item and enables zoom only once loading ends. Tapping or clicking a
 * page closes the activity.
 */
package com.duowan.orz.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.orz.R;
import com.duowan.orz.main.BaseActivity;
import com.duowan.orz.utils.CollectionUtils;
import com.duowan.orz.utils.TextFormats;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.imagepipeline.request.ImageRequest;
import com.funbox.lang.utils.BoxLog;

import java.io.File;
import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;
import me.relex.photodraweeview.f;
import me.relex.photodraweeview.g;

public class ImageViewPagerActivity extends BaseActivity {

    /**
     * Starts empty so convertPaths has a list to fill; the non-preview branch of loadData replaces
     * it with the Intent's list, which may be null.
     */
    private ArrayList<ImageItem> images = new ArrayList<>();

    private MultiTouchViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;
    private CircleIndicator indicator;

    /**
     * The three extra keys must match the ones loadData reads; selectorPosition is not checked
     * here, because loadData falls back to page 0 when it is past the end.
     */
    public static void start(Context context, ArrayList<ImageItem> images, int selectorPosition, boolean showIndicator) {
        Intent intent = new Intent(context, ImageViewPagerActivity.class);
        intent.putExtra("imageviewpager_img_beans", images);
        intent.putExtra("imageviewpager_index", selectorPosition);
        intent.putExtra("imageviewpager_indicator", showIndicator);
        context.startActivity(intent);
    }

    @Override
    public boolean initActivity(Bundle savedInstanceState) {
        setupContentViewById(R.layout.activity_imageviewpager, false);
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        viewPager = (MultiTouchViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new ImagePagerAdapter();
        // The adapter is attached before any data exists, so getCount must cope with a null list
        // until loadData calls setImages.
        viewPager.setAdapter(pagerAdapter);
        return true;
    }

    @Override
    public void loadData() {
        Intent intent = getIntent();
        int selectorPosition;
        // The action picks the list format: only the image selector's preview action carries
        // selector beans that need converting into ImageItems.
        if ((!TextFormats.isEmptyText(intent.getAction()) && intent.getAction().equals("com.yancy.imageselector.imagepreview"))) {
            ArrayList imageBeans = intent.getParcelableArrayListExtra("imageviewpager_img_beans");
            selectorPosition = intent.getIntExtra("imageviewpager_index", 0);
            convertPaths(imageBeans, images);
        } else {
            images = intent.getParcelableArrayListExtra("imageviewpager_img_beans");
            selectorPosition = intent.getIntExtra("imageviewpager_index", 0);
        }

        // A null or empty list leaves the adapter with no pages and the indicator in its layout
        // default.
        if (!CollectionUtils.isEmpty(images)) {
            // Dropping nulls here keeps instantiateItem from reading fields of a null item; for
            // example [A, null, B] becomes [A, B], so page 1 shows B.
            images = copyNonNull(images);
            pagerAdapter.setImages(images);
            // An index past the end resets to the first page; for example index 5 with 3 images
            // opens page 0.
            viewPager.setCurrentItem(selectorPosition >= images.size() ? 0 : selectorPosition);
            // The indicator is bound only when the caller asked for it and there are at least two
            // pages; a single image hides it.
            if (intent.getBooleanExtra("imageviewpager_indicator", false) && images.size() > 1) {
                indicator.setViewPager(viewPager);
            } else {
                indicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a new list rather than removing in place, so the list taken from the Intent is not
     * modified.
     */
    private ArrayList<ImageItem> copyNonNull(ArrayList<ImageItem> src) {
        ArrayList<ImageItem> dst = new ArrayList<ImageItem>();
        for (ImageItem item : src) {
            if (item != null) {
                dst.add(item);
            }
        }
        return dst;
    }

    /**
     * Builds one ImageItem per bean, with a null thumbUri and the file path as uri. dest is
     * cleared first, so repeated calls don't duplicate entries. A null src or dest leaves dest
     * unchanged.
     */
    private void convertPaths(ArrayList<com.yancy.imageselector.b.b_2> src, ArrayList<ImageItem> dest) {
        if (src == null || dest == null) {
            return;
        }
        dest.clear();

        for (com.yancy.imageselector.b.b_2 imageBean : src) {
            dest.add(new ImageItem(null, Uri.fromFile(new File(imageBean.a))));
        }
    }

    /**
     * Keeps the list given to setImages and indexes into it directly in instantiateItem, so
     * positions must stay below getCount.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private ArrayList<ImageItem> images;

        public void setImages(ArrayList<ImageItem> images) {
            this.images = images;
            // Makes the pager re-query getCount and rebuild its pages for the new list.
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return CollectionUtils.isEmpty(images) ? 0 : images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key object, so identity
            // comparison matches a page to its view.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            BoxLog.log("ImageViewPagerActivity", "destroyItem:" + position);
            // The cast holds because every object handed out by instantiateItem is the added view.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BoxLog.log("ImageViewPagerActivity", "instantiateItem:" + position);

            ImageItem item = images.get(position);
            final g photoView = new g(container.getContext());
            // Zoom starts off; the controller listener below turns it on when loading ends.
            photoView.setZoomable(false);

            // The thumbnail is requested as the low-resolution image shown while item.uri loads;
            // items built by convertPaths have a null thumbUri. Passing the view's old controller
            // lets Fresco reuse it.
            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder().setLowResImageRequest(ImageRequest.fromUri(item.thumbUri))
                    .setUri(item.uri)
                    .setAutoPlayAnimations(true)
                    .setOldController(photoView.getController());
            controller.setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {
                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    // A failed load still enables zoom, whereas a final image with null ImageInfo
                    // returns early and leaves zoom off.
                    photoView.setZoomable(true);
                }

                @Override
                public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    if (imageInfo == null) {
                        return;
                    }
                    photoView.setZoomable(true); // 加载成功，才开启zoom功能
                    photoView.a(imageInfo.getWidth(), imageInfo.getHeight());
                }
            });
            photoView.setController(controller.build());

            photoView.setOnViewTapListener(tapListener);
            photoView.setOnClickListener(clickListener);
            // An exception from addView is only logged; the view is still returned as the page
            // key.
            try {
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                BoxLog.log("ImageViewPagerActivity", "instantiateItem", e);
            }
            return photoView;
        }
    }

    /**
     * Both listeners are shared by every page and call finish, so a tap or click on any page
     * closes the viewer.
     */
    private final f tapListener = new f() {
        @Override
        public void a(View view, float x, float y) {
            finish();
        }
    };

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
