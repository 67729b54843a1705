/*
 * Guide screen whose pages sit in a ViewFlipper and change with horizontal swipes. The touch
 * listener stores the X position on press and compares it on release. A rightward swipe calls
 * showNext unless the first child is shown. A leftward swipe calls showPrevious unless child 1 is
 * shown, in which case MainActivity.showHomeFragment leaves the guide.
 */
package com.renbevo.speaking.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.renbevo.speaking.MainActivity;
import com.renbevo.speaking.R;

public class GuideFragment extends Fragment {

    private View mainLayout;
    private ViewFlipper viewFlipper;
    private Context mContext;
    /**
     * X position of the last ACTION_DOWN, compared with the position at ACTION_UP.
     */
    private float lastX;

    public static GuideFragment newInstance() {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainLayout = inflater.inflate(R.layout.activity_guide, container, false);

        mContext = getContext();

        viewFlipper = (ViewFlipper) mainLayout.findViewById(R.id.view_flipper);

        viewFlipper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent touchevent) {
                switch (touchevent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        lastX = touchevent.getX();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        float currentX = touchevent.getX();
                        // The finger moved right; this is ignored on the first child.
                        if (lastX < currentX) {
                            if(viewFlipper.getDisplayedChild() == 0)
                                break;
                            viewFlipper.setInAnimation(mContext, R.anim.in_from_left);
                            viewFlipper.setOutAnimation(mContext, R.anim.out_to_right);
                            viewFlipper.showNext();
                        }

                        if (lastX > currentX) {
                            // A left swipe on child 1 ends the guide; the host activity must be
                            // MainActivity for this cast.
                            if(viewFlipper.getDisplayedChild() == 1) {
                                ((MainActivity) getActivity()).showHomeFragment();
                                break;
                            }
                            viewFlipper.setInAnimation(mContext, R.anim.in_from_right);
                            viewFlipper.setOutAnimation(mContext, R.anim.out_to_left);
                            viewFlipper.showPrevious();
                        }
                        // A release at the same X as the press matches neither branch and changes
                        // nothing.
                        break;
                    }
                    // Other actions, such as moves, are left unhandled.
                    default:
                        return false;
                }
                // Returning true for ACTION_DOWN is what lets the view receive the later
                // ACTION_UP.
                return true;
            }
        });
        return mainLayout;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
