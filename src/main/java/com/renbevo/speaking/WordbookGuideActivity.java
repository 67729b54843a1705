package com.renbevo.speaking;

/**
 * The word book's help pages, shown like the tutorial.
 */
public class WordbookGuideActivity extends GuideActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wordbook_guide;
    }
}
