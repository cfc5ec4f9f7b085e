/*
 * Shows one flat list in which Group elements become tappable child rows and every other element,
 * cast to String, becomes a header row; getItemViewType, onCreateViewHolder and onBindViewHolder
 * all split on that same instanceof test. The adapter registers on the shared Otto bus when built.
 * A tap in normal mode posts the Group. In edit mode, read from GroupFragment's companion at click
 * time, a tap flips the favorite flag, saves or removes it through DataBaseUtil, rebinds the row
 * and posts the new state. Group objects posted back on the bus clear the flag on the row whose
 * name matches.
 */
package com.bellatia.dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.R;
import com.bellatia.dashboard.school.Group;
import com.bellatia.util.DataBaseUtil;
import com.bellatia.util.FontUtil;
import com.bellatia.util.Utility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class GroupRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Loaded once in the constructor and shared by every child row's arrow icon; animateMyView
     * picks one of them on each bind.
     */
    private final Animation slide_in_right, slide_in_left;

    /**
     * Raw list of mixed element types: each element that is not a Group must be a String, because
     * onBindViewHolder casts it to one for the header.
     */
    private ArrayList data;
    private Context mContext;

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public static final int HEADER = 0;
    public static final int CHILD = 1;

    public GroupRecyclerAdapter(Context context, ArrayList dataset) {
        mContext = context;
        data = dataset;

        // Registration is what lets Otto deliver posted Group objects to
        // onItemRemovedFromfaviorateList; the bus enforces the main thread.
        BusProvider.getInstance().register(this);
        slide_in_right = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
        slide_in_left = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case CHILD:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_layout, parent, false);
                return new RecyclerChildViewHolder(v);
            case HEADER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_header, parent, false);
                return new RecyclerHeaderViewHolder(v);
        }
        // Reached only for a view type other than CHILD or HEADER, which getItemViewType never
        // returns.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Same test as getItemViewType, so the holder cast below matches the holder type created
        // for this position.
        boolean isElementGroupObject = (data.get(position) instanceof Group);
        if (isElementGroupObject) {
            final Group group = (Group) data.get(position);
            RecyclerChildViewHolder childViewHolder = (RecyclerChildViewHolder) holder;
            FontUtil.setFontTungstenBook(childViewHolder.child_title, FontUtil.getLargeTextSize());
            childViewHolder.child_title.setText(group.getName());

            // Both branches set visibility, animation and background, because recycled holders
            // keep whatever state the previous bind left on them.
            if (GroupFragment.Companion.getInEditMode()) {
                childViewHolder.btn_favorite.setVisibility(View.VISIBLE);
                childViewHolder.arrow_icon.setVisibility(View.INVISIBLE);
                animateMyView(childViewHolder, false);
                childViewHolder.parentlayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selecter_favioratelist_edit_mode));
            } else {
                childViewHolder.btn_favorite.setVisibility(View.INVISIBLE);
                childViewHolder.arrow_icon.setVisibility(View.VISIBLE);
                animateMyView(childViewHolder, true);
                childViewHolder.parentlayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selecter_favioratelist));
            }
            // Star image mirrors the element's current flag, so after notifyItemChanged the rebind
            // shows the toggled state.
            if (group.isAddedTofaviorate()) {
                Utility.setImageToImageView(childViewHolder.btn_favorite, R.drawable.star_icon);
            } else {
                Utility.setImageToImageView(childViewHolder.btn_favorite, R.drawable.star_icon_unselected_new);
            }
            childViewHolder.parentlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Edit mode is checked again at tap time, so a row bound in one mode acts on
                    // the mode current when it is tapped.
                    if (GroupFragment.Companion.getInEditMode()) {
                        Group groupDataToBeSaved = (Group) data.get(position);
                        if (groupDataToBeSaved.isAddedTofaviorate()) {
                            DataBaseUtil.Companion.removeFromFaviorate(mContext, groupDataToBeSaved);
                        } else {
                            // Adding saves a clone whose flag is already true, while removing
                            // passes the list's own object with its flag still true; the list
                            // object is flipped afterwards.
                            Group clonedGroup = null;
                            try {
                                clonedGroup = groupDataToBeSaved.clone();
                            } catch (CloneNotSupportedException ex) {
                                ex.printStackTrace();
                            }
                            clonedGroup.setAddedTofaviorate(true);
                            DataBaseUtil.Companion.savefaviorateGroup(clonedGroup);

                        }

                        // if group is added then remove when clicked. if not then add
                        groupDataToBeSaved.setAddedTofaviorate(!groupDataToBeSaved.isAddedTofaviorate());
                        // Writes the same object back and rebinds that row, so its star switches
                        // between star_icon and star_icon_unselected_new.
                        data.set(position, groupDataToBeSaved);
                        notifyItemChanged(position);
                        // The event carries the flipped flag, e.g. a group that was not a favorite
                        // is posted with isAddedToFaviorate true.
                        OttoAddRemoveDataToFaviorateListWrapper ottoAddRemoveDataToFaviorateListWrapper = new OttoAddRemoveDataToFaviorateListWrapper();
                        ottoAddRemoveDataToFaviorateListWrapper.setGroupToBeTranferred(groupDataToBeSaved);
                        ottoAddRemoveDataToFaviorateListWrapper.setAddedToFaviorate(groupDataToBeSaved.isAddedTofaviorate());
                        BusProvider.getInstance().post(ottoAddRemoveDataToFaviorateListWrapper);
                    } else {
                        // Outside edit mode a tap only hands the group to bus subscribers and
                        // changes nothing in the list.
                        OttoGroupObjectWrapperRecyclerClick ottoGroupObjectWrapperRecyclerClick = new OttoGroupObjectWrapperRecyclerClick();
                        ottoGroupObjectWrapperRecyclerClick.setGroup(((Group) data.get(position)));
                        BusProvider.getInstance().post(ottoGroupObjectWrapperRecyclerClick);
                    }
                }
            });
        } else {
            // Any element that is not a Group reaches this cast, so an element of another type
            // throws ClassCastException here.
            String title = (String) data.get(position);
            RecyclerHeaderViewHolder headerViewHolder = (RecyclerHeaderViewHolder) holder;
            headerViewHolder.header_title.setText(title);
            FontUtil.setFontMontserratLight(headerViewHolder.header_title, FontUtil.getTinnyTextSize());
        }
    }

    /**
     * Child row views looked up once per holder from child_layout.
     */
    private static class RecyclerChildViewHolder extends RecyclerView.ViewHolder {
        public TextView child_title;
        public ImageView arrow_icon;
        public ViewGroup parentlayout;
        public ImageView btn_favorite;

        public RecyclerChildViewHolder(View childView) {
            super(childView);
            child_title = childView.findViewById(R.id.title);
            btn_favorite = childView.findViewById(R.id.btn_favorite);
            arrow_icon = childView.findViewById(R.id.arrow_icon);
            parentlayout = childView.findViewById(R.id.parentlayout);
        }
    }

    /**
     * Header row needs only its title view from group_header.
     */
    private static class RecyclerHeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView header_title;

        public RecyclerHeaderViewHolder(View headerView) {
            super(headerView);
            header_title = headerView.findViewById(R.id.title);
        }
    }

    /**
     * Event posted on the bus for a normal-mode tap on a child row.
     */
    public class OttoGroupObjectWrapperRecyclerClick {

        Group group;

        public Group getGroup() {
            return group;
        }

        public void setGroup(Group group) {
            this.group = group;
        }
    }

    /**
     * Event posted after an edit-mode toggle, pairing the group with its new favorite state.
     */
    public class OttoAddRemoveDataToFaviorateListWrapper {

        private Group groupToBeTranferred;
        private boolean isAddedToFaviorate;

        public Group getGroupToBeTranferred() {
            return groupToBeTranferred;
        }

        public void setGroupToBeTranferred(Group groupToBeTranferred) {
            this.groupToBeTranferred = groupToBeTranferred;
        }

        public boolean isAddedToFaviorate() {
            return isAddedToFaviorate;
        }

        public void setAddedToFaviorate(boolean addedToFaviorate) {
            isAddedToFaviorate = addedToFaviorate;
        }
    }

    /**
     * Attaches slide_in_left to the arrow in normal mode and slide_in_right in edit mode.
     */
    private void animateMyView(final RecyclerChildViewHolder holder, boolean in) {
        if (in) {
            holder.arrow_icon.setAnimation(slide_in_left);
        } else {
            holder.arrow_icon.setAnimation(slide_in_right);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type depends only on the element's class, so reordering data changes row types with it.
        return (data.get(position) instanceof Group) ? CHILD : HEADER;
    }

    /**
     * Otto calls this for each Group posted on the bus; rows are matched by name, not identity,
     * e.g. with data [header, A, B] and a posted group named B, index 2 is cleared and rebound.
     */
    @Subscribe
    public void onItemRemovedFromfaviorateList(Group group) {
        for (int i = 0; i < data.size(); i++) {

            if (data.get(i) instanceof Group) {
                Group groupObjectToBeModified = (Group) data.get(i);
                if (groupObjectToBeModified.getName().equals(group.getName())) {
                    groupObjectToBeModified.setAddedTofaviorate(false);
                    data.set(i, groupObjectToBeModified);
                    notifyItemChanged(i);
                    // Stops at the first name match, so a second row with the same name keeps its
                    // flag.
                    break;
                }
            }
        }
    }
}
