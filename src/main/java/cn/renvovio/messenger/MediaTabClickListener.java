/*
 * Switches a MediaFragment between its audio and video tabs on click. It sets the fragment's
 * current tab, then either reloads that tab through loadTab when its adapter already exists or
 * starts a MediaLoadTask for it. Finally it swaps the two count labels' colours.
 */
package cn.renvovio.messenger;

import android.view.View;

class MediaTabClickListener implements View.OnClickListener {
    final MediaFragment source;
    MediaTabClickListener(MediaFragment mediaFragment) {
        this.source= mediaFragment;
    }
    /**
     * Tab 0 is audio and 1 is video. currentTab is set first because both loadTab and
     * MediaLoadTask receive it; afterwards the chosen tab's count label is highlighted.
     */
    public void onClick(View v) {
        // Clicks from views with any other id fall through the switch and change nothing.
        switch (v.getId()) {
            case R.id.tab_audios:
                source.currentTab = 0;
                if (source.audioAdapter != null)
                    source.loadTab(source.currentTab);
                else
                    new MediaLoadTask(source).execute(new Integer[] { source.currentTab });
                // The colours change after the load call returns, whichever branch ran.
                source.videoCountView.setTextColor(source.getResources().getColor(R.color.tab_text_color));
                source.audioCountView.setTextColor(source.getResources().getColor(R.color.base_color));
                break;
            case R.id.tab_videos:
                source.currentTab = 1;
                if (source.videoAdapter != null)
                    source.loadTab(source.currentTab);
                else
                    new MediaLoadTask(source).execute(new Integer[] { source.currentTab });
                source.videoCountView.setTextColor(source.getResources().getColor(R.color.base_color));
                source.audioCountView.setTextColor(source.getResources().getColor(R.color.tab_text_color));
                break;
        }
    }
}
