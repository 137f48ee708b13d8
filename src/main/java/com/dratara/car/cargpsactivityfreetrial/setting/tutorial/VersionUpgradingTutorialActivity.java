/*
 * Shows a near-full-screen pager of what's-new pages, one for each consecutively numbered
 * what_is_new_N drawable. Each page's title, body and footer strings are looked up by the same
 * index N. getUpdateVersionPicNum probes resources to find the page count, and the adapter repeats
 * that probe on every getCount call. The activity finishes itself when no what_is_new_0 drawable
 * exists. A page indicator from the layout follows the pager, and the close button finishes the
 * activity.
 */
package com.dratara.car.cargpsactivityfreetrial.setting.tutorial;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratara.car.cargpsactivityfreetrial.R;

public class VersionUpgradingTutorialActivity extends FragmentActivity {
    public static final int VERSION_UPGRADE_PAGE_NUMBER = 3;
    private boolean mFromDropdown = false;
    PageIndicatorLib mIndicator;
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tutorial_version_upgrade_activity);

        Window window = getWindow();
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        window.setGravity(Gravity.CENTER);

        // The window takes the full screen width and 85 percent of the height; a 1080×1920 screen
        // gives a 1080×1632 window.
        int width = (int) (metrics.widthPixels * 1);
        int height = (int) (metrics.heightPixels * 0.85);

        window.setLayout(width, height);

        // The flag comes from the launching intent's "fromDropdown" extra and defaults to false.
        mFromDropdown = getIntent().getBooleanExtra("fromDropdown", false);
        ImageView closeButton = (ImageView) findViewById(R.id.closeButton1);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFromDropdown){

                }
                finish();
            }
        });
        MyPagerAdapter adapter = new MyPagerAdapter();

        ViewPager myPager = (ViewPager) findViewById(R.id.pager);

        myPager.setAdapter(adapter);
        myPager.setCurrentItem(0);

        // The view with id simplecircle must implement PageIndicatorLib, or this cast throws
        // ClassCastException.
        mIndicator = (PageIndicatorLib) findViewById(R.id.simplecircle);

        mIndicator.setViewPager(myPager);

        // The count is checked after the layout is set up. With no what_is_new_0 the count is 0
        // even if higher-numbered drawables exist, and the activity closes.
        if (getUpdateVersionPicNum() == 0) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(mFromDropdown){

        }
    }

    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The count is recomputed by probing resources each time the pager asks, rather than
            // being cached.
            return getUpdateVersionPicNum();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.tutorial_view, container, false);

            TextView tutorialTitle = (TextView) view.findViewById(R.id.tutorial_title);
            TextView tutorialBody = (TextView) view.findViewById(R.id.tutorial_body);
            TextView tutorialFooter = (TextView) view.findViewById(R.id.tutorial_footer);
            ImageView tutorialImage = (ImageView) view.findViewById(R.id.tutorial_image);
            Resources res = getResources();

            // Every counted index also needs matching title, body and footer strings.
            // getIdentifier returns 0 for a missing name, and getString then throws
            // Resources.NotFoundException.
            String title = getString(res.getIdentifier("tutorial_whatsnew_title_" + position, "string", getPackageName()));
            String body = getString(res.getIdentifier("tutorial_whatsnew_body_" + position, "string", getPackageName()));
            String footer = getString(res.getIdentifier("tutorial_whatsnew_footer_" + position, "string", getPackageName()));
            int image = res.getIdentifier("what_is_new_" + position, "drawable", getPackageName());

            tutorialTitle.setText(title);
            tutorialBody.setText(body);
            tutorialFooter.setText(footer);
            tutorialImage.setImageResource(image);

            // The inflated view itself is the page key returned to the pager; isViewFromObject
            // matches it by identity and destroyItem removes it.
            container.addView(view, 0);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    // Counts the consecutively numbered "what_is_new_N" drawables
    public int getUpdateVersionPicNum() {
        int count = 0;
        int i = 0;
        while (true) {
            int idFlag = getResources().getIdentifier("what_is_new_" + i, "drawable", getPackageName());
            // Counting stops at the first missing index, so with what_is_new_0, _1 and _3 present
            // the result is 2 and page 3 is never shown.
            if (idFlag > 0) {
                count++;
                i++;
            } else {
                return count;
            }
        }
    }
}
