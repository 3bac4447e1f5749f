/*
 * Shows six numbered commitment entries, each built from string resources looked up by name and
 * rendered as a CommitmentView. An entry gets a second paragraph and an image only when its
 * optional second-content string exists. On resume it slides the side menu shut so the content is
 * visible.
 */
package it.auchan.cassaxpress.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalvefen.smartbip.android.models.Commitment;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;
import com.jalvefen.smartbip.android.ui.widgets.CommitmentView;

import it.app3.android.log.Log;
import it.auchan.cassaxpress2.R;

public class AuchanCardCommitmentFragment extends Fragment {
    private final static String TAG = AuchanCardCommitmentFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                                            Bundle savedInstanceState) {
        Log.d(TAG, "fragment created");
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container. The fragment manager attaches the returned view.
        return inflater.inflate(R.layout.card_commitment_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.commitments_layout);
        // create the commitment views
        for (int i = 1;  i <= 6; i++) {
            // Names are built from the index, e.g. i = 3 looks up commitment_subtitle_3 and
            // commitment_content_3.
            String subtitle = getString(getResources().getIdentifier("commitment_subtitle_" + i, "string", getActivity().getPackageName()));
            String content = getString(getResources().getIdentifier("commitment_content_" + i, "string", getActivity().getPackageName()));
            // getIdentifier returns 0 when no string has that name, which marks the second
            // paragraph as absent.
            int contentSecondInt = getResources().getIdentifier("commitment_content_second_" + i, "string", getActivity().getPackageName());
            String contentSecond = contentSecondInt == 0 ? null : getString(contentSecondInt);
            // The image is tied to the second paragraph: both are set or both are null.
            Integer idResImage = contentSecondInt == 0 ? null : R.drawable.commitment_image;

            // Every entry shares one title and carries its index i as its number.
            Commitment commitment = new Commitment(getString(R.string.commitment_title), subtitle, i, content, contentSecond, idResImage);
            layout.addView(new CommitmentView(getActivity(), commitment));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showAboveView();
    }

    private void showAboveView() {
        // The menu is closed only when hosted by HomeSlidingMenuActivity; other hosts are left
        // alone.
        if (getActivity() instanceof HomeSlidingMenuActivity)
            ((HomeSlidingMenuActivity) getActivity()).getSlidingMenu().showContent();
    }
}
