// Stands in for lightsky InfiniteIndicator (no registry serves it): a looping banner, a support ViewPager of
// ImageViews (pictures through the configured ImageLoader) with dots at the centre bottom. After start() it
// moves on every 3 s (auto scroll), paused while touched if so configured; a click on a page calls the
// OnPageClickListener with the page's index in the list.
package cn.lightsky.infiniteindicator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class InfiniteIndicator extends FrameLayout implements Runnable {
    private static final int LOOPS = 1000, DELAY = 3000;
    private final ViewPager pager;
    private final LinearLayout dots;
    private IndicatorConfiguration config = new IndicatorConfiguration.Builder().build();
    private List<Page> pages = new ArrayList<>();
    private boolean running;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pages.size() > 1 ? pages.size() * LOOPS : pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int index = position % pages.size();
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(v -> {
                if (config.onPageClickListener != null) {
                    config.onPageClickListener.onPageClick(index, pages.get(index));
                }
            });
            if (config.imageLoader != null) {
                config.imageLoader.load(getContext(), image, pages.get(index).res);
            }
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    public InfiniteIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    public void init(IndicatorConfiguration configuration) {
        config = configuration;
    }

    public void notifyDataChange(List<Page> list) {
        pages = new ArrayList<>(list);
        adapter.notifyDataSetChanged();
        dots.removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(16, 16);
            lp.setMargins(6, 6, 6, 12);
            dots.addView(dot, lp);
        }
        int middle = pages.size() > 1 ? pages.size() * (LOOPS / 2) : 0;
        pager.setCurrentItem(middle, false);
        showDot(middle);
        if (running) {
            start();
        }
    }

    private void showDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == position % pages.size() ? 0xffffffff : 0xff999999);
            dots.getChildAt(i).setBackground(circle);
        }
    }

    public void start() {
        running = true;
        removeCallbacks(this);
        if (config.autoScroll && pages.size() > 1) {
            postDelayed(this, DELAY);
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(this);
    }

    @Override
    public void run() {
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (config.stopWhileTouch && e.getAction() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(this);
        } else if (running && (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL)) {
            start();
        }
        return super.dispatchTouchEvent(e);
    }
}
