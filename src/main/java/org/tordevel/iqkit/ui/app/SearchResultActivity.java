package org.tordevel.iqkit.ui.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import org.parceler.Parcels;
import org.tordevel.iqkit.model.SearchResult;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.web.WebFragment;

/**
 * Result screen: a SearchResultFragment showing the Parceler-wrapped result extra, or a
 * WebFragment for a web link.
 */
public class SearchResultActivity extends BaseActivity {

  private static final String EXTRA_SEARCH_RESULT = "searchResult";
  private static final String EXTRA_WEB_URI = "webUri";

  @Nullable
  private SearchResultFragment mSearchResultFragment;

  @NonNull
  public static Intent getSearchResultIntent(@NonNull Context context, @NonNull SearchResult searchResult) {
    return new Intent(context, SearchResultActivity.class).putExtra(EXTRA_SEARCH_RESULT, Parcels.wrap(searchResult));
  }

  @NonNull
  public static Intent getWebFragmentIntent(@NonNull Context context, @NonNull Uri uri) {
    return new Intent(context, SearchResultActivity.class).putExtra(EXTRA_WEB_URI, uri);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.search_result_activity);
    Uri webUri = getIntent().getParcelableExtra(EXTRA_WEB_URI);
    // Neither fragment keeps its content across recreation, so a new one is built from the intent
    // every time.
    Fragment fragment = webUri != null ? WebFragment.create(webUri) : (mSearchResultFragment = SearchResultFragment.newInstance());
    getSupportFragmentManager().beginTransaction().replace(R.id.search_result_fragment_container, fragment).commit();
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // The fragment's view is created in onStart, which has run by now.
    if (mSearchResultFragment != null) {
      mSearchResultFragment.loadSearchResult(Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_SEARCH_RESULT)));
      // The fragment sets the title only for results without HTML.
      TextView title = (TextView) findViewById(R.id.search_result_title);
      title.setVisibility(TextUtils.isEmpty(title.getText()) ? View.GONE : View.VISIBLE);
    }
  }

  @Override
  public void onBackPressed() {
    if (mSearchResultFragment == null || !mSearchResultFragment.onBackPressed()) {
      super.onBackPressed();
    }
  }
}
