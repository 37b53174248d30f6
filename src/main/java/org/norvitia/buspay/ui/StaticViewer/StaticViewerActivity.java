/*
 * Shows a static content page fetched through DrupalApi by its slug, under a title passed in the
 * launching intent. createIntent packs the slug and title as extras, and onCreate reads them,
 * binds the views, sets the toolbar title and starts load. load enqueues the request and keeps the
 * Call in a field so onDestroy can cancel it. The callback hides the progress bar, then either
 * renders the HTML body or shows an error toast when the body is null or the request fails.
 */
package org.norvitia.buspay.ui.StaticViewer;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.norvitia.buspay.R;
import org.norvitia.buspay.api.Drupal.DrupalApi;
import org.norvitia.buspay.api.Drupal.model.StaticResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StaticViewerActivity extends AppCompatActivity {

    public static final String EXTRA_SLUG = "static_slug";
    public static final String EXTRA_TITLE = "static_title";

    @BindView(R.id.static_toolbar_title) TextView toolbarTitleView;
    @BindView(R.id.static_text) TextView textView;
    @BindView(R.id.static_title) TextView titleView;
    @BindView(R.id.progressBar) ProgressBar progressBarView;

    private String slug;
    private String title;

    private Call<StaticResponse> call;



    /**
     * Both extras set here are read back in onCreate, so an intent built another way arrives
     * without a slug or title.
     */
    public static Intent createIntent(Context context, String slug, String title) {
        Intent intent = new Intent(context, StaticViewerActivity.class);
        intent.putExtra(EXTRA_SLUG, slug);
        intent.putExtra(EXTRA_TITLE, title);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_static_viewer);

        slug = getIntent().getStringExtra(EXTRA_SLUG);
        title = getIntent().getStringExtra(EXTRA_TITLE);

        // Binding needs the layout from setContentView and must come before toolbarTitleView is
        // used on the next line.
        ButterKnife.bind(this);

        toolbarTitleView.setText(title);

        load();
    }

    void load() {
        // Kept in a field so onDestroy can stop a request still in flight when the screen closes.
        call = DrupalApi.getInstance().getService().getPage(slug);
        call.enqueue(new Callback<StaticResponse>() {
            @Override
            public void onResponse(@NonNull Call<StaticResponse> call, @NonNull Response<StaticResponse> response) {
                progressBarView.setVisibility(View.GONE);
                if (response.body() != null) {
                    // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists from API 24 (N)
                    // onward, so older devices use the single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        textView.setText(Html.fromHtml(response.body().getBody().getValue(), Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        textView.setText(Html.fromHtml(response.body().getBody().getValue()));
                    }

                    // Show the page title only when it differs from the toolbar title
                    if (!title.equals(response.body().getTitle())) {
                        titleView.setText(response.body().getTitle());
                    } else {
                        titleView.setVisibility(View.GONE);
                    }
                } else {
                    // A null body, as with a non-2xx status, leaves the text and title empty and
                    // only shows the toast; the progress bar is already hidden.
                    showError();
                }
            }

            @Override
            public void onFailure(@NonNull Call<StaticResponse> call, @NonNull Throwable t) {
                // Reached on transport or conversion errors, with the same outcome as a null body.
                progressBarView.setVisibility(View.GONE);
                showError();
            }
        });
    }

    void showError() {
        Toast.makeText(this, getResources().getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isExecuted is true once enqueue has run, and the check on isCanceled avoids cancelling
        // twice.
        if (call != null && call.isExecuted() && !call.isCanceled()) {
            call.cancel();
        }
    }

    /**
     * The back button closes this screen and returns to whatever launched it.
     */
    @OnClick(R.id.static_back_btn)
    void onClickBack() {
        finish();
    }

}
