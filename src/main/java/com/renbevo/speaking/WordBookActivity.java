/*
 * Lists the words saved in the local word database. onCreate loads them from WordDBManager into a
 * WordListAdapter and shows an empty-state layer when there are none. It also wires the action
 * bar's trash and title views to this activity's onClick: the trash switches the adapter into edit
 * mode and the title toggles the filter layer. showDicWebview opens a dictionary page for a word
 * in the web view under whichever root it is given, so other screens with the same layout can
 * reuse it.
 */
package com.renbevo.speaking;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevo.speaking.adapter.WordListAdapter;
import com.renbevo.speaking.db.WordDBManager;
import com.renbevo.speaking.model.Word;
import com.renbevo.speaking.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class WordBookActivity extends AppCompatActivity implements View.OnClickListener {
	
	ImageView closeBtn;
	LinearLayout wordEmptyLayer;
	LinearLayout dicWebviewLayer;
	WebView dicWebview;
	ImageView trashBtn;
	TextView title;
	LinearLayout filterLayer;
	ListView filterListView;
	
	WordListAdapter wordListAdapter;
	private ListView wordListView;
	public List<Word> wordList = new ArrayList<Word>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_wordbook);

		wordListView = (ListView) findViewById(R.id.word_list);
		wordEmptyLayer = (LinearLayout) findViewById(R.id.word_empty);
		filterLayer = (LinearLayout) findViewById(R.id.word_filter_layer);

		// The same list object goes to the adapter, so the click handler's index matches the
		// adapter's row positions.
		wordList = WordDBManager.selectWordList(getApplicationContext());
		Utils.log("WORDS:" + wordList.size());
		wordListAdapter = new WordListAdapter(this, wordList);
		wordListView.setAdapter(wordListAdapter);
		
		wordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Word word = wordList.get(position);
			}
		});
		
		// Only the empty case changes visibility; with words present, both views keep the
		// visibility set in the layout.
		if (wordList.size() == 0) {
			wordListView.setVisibility(View.GONE);
			wordEmptyLayer.setVisibility(View.VISIBLE);
		}
		
		setActionbar();
	}
	
	public void showDicWebview(String word) {
		// Uses the window's decor view as root so the lookup covers this activity's whole view
		// tree.
		showDicWebview(getWindow().getDecorView(), word);
	}

	/**
	 * Shows the word in the dictionary web view of the word book layout under root, in this
	 * activity or in the drawer's WordBookFragment.
	 */
	public static void showDicWebview(View root, String word) {
		// Both views are found by id under root, so root must contain the word book layout's
		// dic_webview_layer and dic_webview. The layer is made visible before the page loads.
		LinearLayout dicWebviewLayer = (LinearLayout) root.findViewById(R.id.dic_webview_layer);
		WebView dicWebview = (WebView) root.findViewById(R.id.dic_webview);
		dicWebviewLayer.setVisibility(android.view.View.VISIBLE);
		// The word is appended to the query as given. JavaScript and a 95 percent text zoom are
		// then set on the same view's settings.
		dicWebview.loadUrl("http://small.dic.daum.net/search.do?dic=eng&q=" + word + "#cMain");
		dicWebview.getSettings().setJavaScriptEnabled(true);
		dicWebview.getSettings().setTextZoom(95);
	}
	
	public void setActionbar() {
		ActionBar actionBar = getSupportActionBar();
		
		actionBar.setCustomView(R.layout.actionbar_word_book);
		actionBar.setDisplayShowCustomEnabled(true);
		
		// 쓰레기통 버튼
		trashBtn = (ImageView) findViewById(R.id.word_book_edit);
		// The trash and title views are looked up after setCustomView, so they can come from the
		// custom action bar layout.
		trashBtn.setOnClickListener(this);
		
		title = (TextView) findViewById(R.id.word_book_title);
		title.setOnClickListener(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items, so no options are shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// Each tap on the title flips the filter layer between shown and hidden.
		if (v.getId() == R.id.word_book_edit) wordListAdapter.showEditButton();
		else if (v.getId() == R.id.word_book_title) {
			if (filterLayer.getVisibility() == View.VISIBLE) filterLayer.setVisibility(View.GONE);
			else filterLayer.setVisibility(View.VISIBLE); 
		}
	}
	
	private class WebviewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the requested link in the same web view and returns false.
            view.loadUrl(url);
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
