/*
 * Builds the profile menu as four fixed entries, each an icon drawable and a title string. The
 * order is load-bearing: ProfilePresenter.onClickItem maps positions 0 to 3 to the account screen,
 * passengers and the two documents.
 */
package org.norvitia.buspay.ui.Profile;

import java.util.ArrayList;
import java.util.List;

import org.norvitia.buspay.R;
import org.norvitia.buspay.model.Menu;

public class ProfileRepository implements ProfileContract.Repository {

    @Override
    public List<Menu> getData() {
        List<Menu> data = new ArrayList<>();
        data.add(new Menu(R.drawable.ic_person_outline_black_24dp, R.string.contact_details));
        data.add(new Menu(R.drawable.ic_featured_play_list_black_24dp, R.string.passengers_data));
        data.add(new Menu(R.drawable.ic_description_black_24dp, R.string.convention));
        data.add(new Menu(R.drawable.ic_description_black_24dp, R.string.privacy_policy));
        return data;
    }
}
