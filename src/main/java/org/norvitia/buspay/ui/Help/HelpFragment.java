/*
 * Builds the help screen, which has a version label and a seven-entry menu whose taps open web
 * pages, in-app text viewers, the dialer, a mail client or a map. onCreateView binds the views
 * through ButterKnife before setupView fills them, so both bound fields are usable only between
 * binding and the unbind in onDestroy. Menu positions are mapped to actions by index, so the order
 * of items added in setupView must match the switch in the click listener. The info and documents
 * entries open list dialogs whose choices pass a page key and title to StaticViewerActivity.
 */
package org.norvitia.buspay.ui.Help;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import org.norvitia.buspay.App;
import org.norvitia.buspay.R;
import org.norvitia.buspay.adapter.MenuAdapter;
import org.norvitia.buspay.model.Menu;
import org.norvitia.buspay.ui.StaticViewer.StaticViewerActivity;
import org.norvitia.buspay.util.ItemClickListener;

public class HelpFragment extends Fragment {
    private Context context;
    private Unbinder unbinder;
    private int clickCount = 0;

    @BindView(R.id.help_menu_list_items)
    RecyclerView recyclerView;

    @BindView(R.id.help_version)
    TextView versionView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured on each view creation; every click handler and dialog below uses this activity
        // as its context.
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        // The returned Unbinder is kept so onDestroy can clear the bound fields.
        unbinder = ButterKnife.bind(this, view);

        // Must run after binding, because it writes into versionView and recyclerView.
        setupView();

        return view;
    }

    private void setupView() {
        setupVersion();
        // Insertion order fixes each entry's position 0 to 6, which the switch in the click
        // listener relies on; reordering here without changing the switch runs the wrong action.
        List<Menu> menus = new ArrayList<>();
        menus.add(new Menu(R.drawable.ic_question_answer_black_24dp, getString(R.string.faq)));
        menus.add(new Menu(R.drawable.ic_help_outline_black_24dp, getString(R.string.additional_info)));
        menus.add(new Menu(R.drawable.ic_description_black_24dp, getString(R.string.privacy_docs)));
        menus.add(new Menu(R.drawable.ic_picture_as_pdf_black_24dp, getString(R.string.download_pdf)));
        menus.add(new Menu(R.drawable.ic_phone_android_black_24dp, getString(R.string.d_phone_number)));
        menus.add(new Menu(R.drawable.ic_mail_outline_black_24dp, getString(R.string.d_email)));
        menus.add(new Menu(R.drawable.ic_place_black_24dp, getString(R.string.d_address)));

        MenuAdapter menuAdapter = new MenuAdapter(context, menus);

        menuAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View button, int position) {
                // Any position outside 0 to 6 falls to default and does nothing.
                switch (position) {
                    case 0:
                        openFaq();
                        break;
                    case 1:
                        openInfo();
                        break;
                    case 2:
                        openDocuments();
                        break;
                    case 3:
                        downloadPdf();
                        break;
                    case 4:
                        call();
                        break;
                    case 5:
                        email();
                        break;
                    case 6:
                        geo();
                        break;
                    default:
                        break;
                }
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // Content changes will not alter the RecyclerView's own size, so it can skip relayout on
        // adapter updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(menuAdapter);
        menuAdapter.notifyDataSetChanged();
    }

    private void setupVersion() {
        String clientVersionName;
        int clientVersionCode;
        try {
            // Package info is looked up for this app's own package; a NameNotFoundException skips
            // the whole label update.
            clientVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            clientVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            // An env of 0 appends "dev"; otherwise an empty string is appended after the space.
            // For example, with versionName "1.2" and versionCode 15, env 0 gives "1.2 dev сборка:
            // 15", and any other env gives "1.2  сборка: 15" with two spaces.
            String version = clientVersionName + " " + ((App.getApplicationInstance().env == 0) ? "dev" : "");
            String build = version + " сборка: " + clientVersionCode;
            versionView.setText(build);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.help_version)
    void onVersionClick() {
    }

    private void openFaq() {
        // The URL is handed to whatever app handles ACTION_VIEW for it.
        startActivity(new Intent(Intent.ACTION_VIEW,
            Uri.parse("https://transit.example/static/passazhiram")));
    }

    private void openInfo() {
        AlertDialog.Builder infoDialog = new AlertDialog.Builder(context);
        // The array order sets the index reported as "which", so it must stay aligned with the
        // cases below.
        final String[] items = {
            context.getResources().getString(R.string.info_children),
            context.getResources().getString(R.string.info_animal),
            context.getResources().getString(R.string.info_luggage),
            context.getResources().getString(R.string.info_payment),
            context.getResources().getString(R.string.info_security),
            context.getResources().getString(R.string.info_illegal),
        };
        infoDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each choice sends a fixed page key plus the same title string shown in the list.
                switch (which) {
                    case 0:
                        openViewer("deti", context.getResources().getString(R.string.info_children));
                        break;
                    case 1:
                        openViewer("jivot", context.getResources().getString(R.string.info_animal));
                        break;
                    case 2:
                        openViewer("bagaj", context.getResources().getString(R.string.info_luggage));
                        break;
                    case 3:
                        openViewer("bezopasnaya-oplata", context.getResources().getString(R.string.info_payment));
                        break;
                    case 4:
                        openViewer("terror", context.getResources().getString(R.string.info_security));
                        break;
                    case 5:
                        openViewer("nelper", context.getResources().getString(R.string.info_illegal));
                        break;
                }
            }
        });

        AlertDialog alert = infoDialog.create();
        alert.show();
    }

    private void openDocuments() {
        AlertDialog.Builder docsDialog = new AlertDialog.Builder(context);
        // Index 0 is the convention and index 1 the privacy policy; the switch below depends on
        // this order.
        final String[] items = {
            context.getResources().getString(R.string.convention),
            context.getResources().getString(R.string.privacy_policy),
        };
        docsDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        openViewer("polz", context.getResources().getString(R.string.convention));
                        break;
                    case 1:
                        openViewer("politika", context.getResources().getString(R.string.privacy_policy));
                        break;
                }
            }
        });

        AlertDialog alert = docsDialog.create();
        alert.show();
    }

    private void openViewer(String name, String title) {
        // The page key and title go to StaticViewerActivity through its createIntent factory.
        startActivity(StaticViewerActivity.createIntent(context, name, title));
    }

    private void downloadPdf() {
        startActivity(new Intent(Intent.ACTION_VIEW,
            Uri.parse("https://transit.example/img/carrier.pdf")));
    }

    private void geo() {
        // The geo URI carries latitude then longitude and opens whichever map app handles it.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:55.0000000,65.0000000")));
    }

    private void email() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:support@transit.example"));
        // The mail client is started only when an activity is attached and some app resolves
        // SENDTO for a mailto URI.
        if (getActivity() != null && emailIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(emailIntent);
        }

        // The address is copied to the clipboard and a toast is shown whether or not a mail app
        // opened, so the user still gets the address without one.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("email", "support@transit.example");
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, context.getResources().getString(R.string.text_copied), Toast.LENGTH_SHORT).show();
    }

    private void call() {
        // ACTION_DIAL only pre-fills the number in the dialer and does not place the call, so no
        // call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:88000000000"));
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulls the bound fields and removes the version click listener; a second unbind on the
        // same binding throws IllegalStateException.
        unbinder.unbind();
    }
}
