/*
 * Shows the current school's groups in a sectioned RecyclerView and keeps a separate drag-sortable
 * favorites list above it. A LiveData watch on the selected school drives the work. Each change
 * rebuilds the sectioned list, reloads favorites from persistence, swaps matching groups for the
 * favorite objects and rewires the drag controller. Otto bus events add or remove favorites and
 * refresh the favorites list height. The edit button flips the shared companion flag inEditMode,
 * which the favorite rows read when drawing. Nearly every step calls requireView(), so the
 * fragment's view must exist before any of it runs.
 */
package com.bellatia.dashboard

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bellatia.R
import com.bellatia.dashboard.school.Group
import com.bellatia.dashboard.school.School
import com.bellatia.dashboard.school.SmartGroup
import com.bellatia.dashboard.viewmodal.HomeActivityViewTeacherModal
import com.bellatia.util.DataBaseUtil
import com.bellatia.util.FontUtil
import com.bellatia.util.MyLog
import com.bellatia.util.Utility
import com.mobeta.android.dslv.DragSortController
import com.mobeta.android.dslv.DragSortListView
import com.squareup.otto.Subscribe
import java.util.TreeMap

class GroupFragment() : Fragment() {

    /**
     * Scoped to this fragment through ViewModelProviders.of(this), so it is a separate instance
     * from the activity's homeActivityViewTeacherModal used in processGroupData. Here it only
     * supplies the repository whose DAO is watched.
     */
    private val homeActivityViewModal by lazy {
        ViewModelProviders.of(this).get(HomeActivityViewTeacherModal::class.java)
    }

    /**
     * Read only in buildController, so a change takes effect only when setBuildController runs
     * again on the next school change.
     */
    var sortEnabled = true
    /**
     * Kept in step with inEditMode by onEditBtClick, which also pushes it to the list view;
     * setBuildController applies it again on each school change.
     */
    var dragEnabled = false
    /**
     * Passed unchanged to DragSortController.setDragInitMode.
     */
    var dragStartMode: Int = 0
    /**
     * Wraps the very ArrayList held in listDataDragList, since the constructor keeps the
     * reference. Adding, removing or reordering that list and then calling notifyDataSetChanged is
     * enough; a new adapter is needed only when listDataDragList is reassigned.
     */
    private var mDragListAdapter: DragListAdapter? = null
    private var listDataDragList: ArrayList<Group>? = null
    private var groupRecyclerAdapter: GroupRecyclerAdapter? = null
    /**
     * Mixed row list. String entries are section headings: a grade ordinal, "MIXED GRADES", "NO
     * GRADES" or "SMART GROUPS". Group entries are the rows beneath them.
     */
    private var newGroupList: ArrayList<Any>? = null

    /**
     * Set in onAttach from the context and null until then; the code uses it with !! or casts it
     * to HomeActivity.
     */
    var activity: Activity? = null

    /**
     * Builds four placeholder favorites from the first four entries of newGroupList, which must
     * already hold at least four items. Only String entries give a name, and layoutType is true
     * only for i = 0, the sole value in 0..3 divisible by 5.
     */
    private fun getRawDataForFaviorates(): ArrayList<Group>? {
        listDataDragList = ArrayList<Group>()

        for (i in 0..3) {
            val group = Group()

            if (newGroupList!![i] is String)
                group.name = newGroupList!![i] as String

            group.layoutType = i % 5 == 0

            listDataDragList?.add(group)
        }

        return listDataDragList
    }

    /**
     * Replaces newGroupList with four Groups named "Test 0" to "Test 3"; only "Test 0" gets
     * layoutType true.
     */
    private fun getRawDataForGroups(): ArrayList<Any> {
        newGroupList = ArrayList<Any>()
        for (i in 0..3) {
            val group = Group()
            group.name = "Test $i"
            group.layoutType = i % 5 == 0
            newGroupList!!.add(group)
        }
        return newGroupList!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BusProvider.getInstance().register(this)
        MyLog.d("GroupFragment", "onCreate() GroupFragment")
        // LiveData delivers only while the fragment is at least started, which comes after
        // onCreateView, so the requireView() calls reached from this callback find a view. A null
        // school is ignored.
        homeActivityViewModal.appRepository.dbInstance.getSchoolListDataDao().watchCurrentSchoolSelection()
            .observe(this, Observer { school ->
                if (school != null)
                    settingMenuSchoolChangedSubscriber(school)
            })
    }

    //handle the view that displays the content for this tab fragment. At this point you'll want to store the View that the method returns.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.group_fragment, container, false)
        MyLog.d("GroupFragment", "onCreate() GroupFragment")
        return rootView
    }

    /**
     * Order matters here. processGroupData creates newGroupList and a new recycler adapter, and
     * fetchFaviorateFromPersistanceAndSet loads listDataDragList. Only after both can
     * manageTheListDataForRecyclerView match the two lists and notify the new adapter.
     */
    private fun settingMenuSchoolChangedSubscriber(school: School) {
        DataBaseUtil.saveSchoolPreferenceForFaviorateList(school)
        processGroupData(school)
        fetchFaviorateFromPersistanceAndSet()
        manageTheListDataForRecyclerView()
        setUpMyDraggableListView()
        handleFavioratListVisibility()
    }

    /**
     * Companion fields are static, so they outlive this fragment and are shared with any other
     * instance and with DragListAdapter rows.
     */
    companion object {
        /**
         * Read by DragListAdapter.getView and by row clicks to choose the edit or normal look and
         * behaviour; toggled only in onEditBtClick.
         */
        var inEditMode: Boolean = false
        /**
         * Set in processGroupData to the first group under the first grade key. It keeps its old
         * value when a school has no single-grade groups.
         */
        var firstGroupOfMenu: Group? = null

    }

    /**
     * Builds newGroupList in this order: each single-grade bucket under its ordinal heading, then
     * "MIXED GRADES", "NO GRADES" and "SMART GROUPS", and hands it to a new recycler adapter.
     * Example: A (grade 1), B (grades 1 and 2), C (empty grades) and D (grade 1) give ["1", A, D,
     * "MIXED GRADES", B, "NO GRADES", C].
     */
    private fun processGroupData(school: School?) {

        if (school == null)
            return;

        if (school.groups != null && school.groups?.size != 0) {
            // TreeMap keeps grade keys in String order, so "10" sorts before "2". The first entry
            // also decides firstGroupOfMenu.
            var mapGradeGroup: MutableMap<String, List<Group>> = TreeMap()
            var mapMixedGrades: MutableMap<String, List<Group>> = HashMap()
            var mapNoGrades: MutableMap<String, List<Group>> = HashMap()

            for (group in school.groups!!) {
                // Each bucket is filled once, by scanning the whole group list on the first group
                // that hits it. Later groups of the same kind are already included, so they are
                // skipped.
                if (group.grades != null && group.grades!!.size == 1) {
                    val grade = group.grades!!.get(0)
                    if (!mapGradeGroup.containsKey(grade.ordinal)) {
                        val listGrdeGroups = prepareList(school.groups, grade.ordinal)
                        mapGradeGroup.put(grade.ordinal!!, listGrdeGroups)
                    }
                } else if (group.grades != null && group.grades!!.size == 0) {
                    MyLog.d("gradesgrades", "gradesgradesgrades")
                    if (!mapNoGrades.containsKey("NO GRADES")) {
                        val noGradeGroups = prepareNoGradeList(school.groups!!)
                        mapNoGrades.put("NO GRADES", noGradeGroups)
                    }
                } else {
                    // Reached for groups with null grades as well as several grades;
                    // prepareMixedGroupList keeps only groups with more than one grade.
                    if (!mapMixedGrades.containsKey("MIXED GRADES")) {
                        val mixedGradeGroups = prepareMixedGroupList(school.groups!!)
                        mapMixedGrades.put("MIXED GRADES", mixedGradeGroups)
                    }
                }
            }

            newGroupList = ArrayList<Any>()
            for (entry in mapGradeGroup.entries) {
                // Always true for these buckets, since prepareList keeps only single-grade groups;
                // it adds the ordinal as the heading string.
                if (entry.value[0].grades != null && entry.value[0].grades!!.size == 1)
                    newGroupList!!.add(entry.value[0].grades!![0].ordinal.toString())
                newGroupList!!.addAll(entry.value)
            }

            if (mapGradeGroup.size > 0) {
                // Requires the attached activity to be a HomeActivity. The default group name
                // posted there belongs to the same first group.
                firstGroupOfMenu = mapGradeGroup.entries.iterator().next().value.get(0)
                (activity as HomeActivity).homeActivityViewTeacherModal.defaultGroupName.postValue(mapGradeGroup.entries.iterator().next().value.get(0).name)
            }

            for (entry in mapMixedGrades.entries) {
                newGroupList?.add("MIXED GRADES")
                newGroupList?.addAll(entry.value)
            }

            for (entry in mapNoGrades.entries) {
                newGroupList?.add("NO GRADES")
                newGroupList?.addAll(entry.value)
            }

            MyLog.d("Group", newGroupList?.toString())

            //  adding smart groups
            val smartGroup: ArrayList<SmartGroup>? = school.smartGroups
            // Smart groups become plain Group rows flagged smartGroup = true, so the recycler
            // adapter can show them in the same list.
            if (smartGroup != null && smartGroup.size > 0) {
                newGroupList?.add("SMART GROUPS")
                for (i in smartGroup.indices) {
                    val smartGroupRaw = smartGroup[i]
                    val group = Group()
                    group.name = smartGroupRaw.name
                    group.id = smartGroupRaw.id
                    group.isActive = smartGroupRaw.isActive
                    group.typeForSmartGroup = smartGroupRaw.type
                    group.smartGroup = true
                    newGroupList!!.add(group)
                }
            }
            setUpMyGroupRecyclerViewData()
        } else {
            // A school without groups or smart groups still replaces the list, with an empty one.
            newGroupList = ArrayList<Any>()
            val smartGroup: ArrayList<SmartGroup>? = school.smartGroups
            if (smartGroup != null && smartGroup.size > 0) {
                newGroupList?.add("SMART GROUPS")
                for (i in smartGroup.indices) {
                    val smartGroupRaw = smartGroup[i]
                    val group = Group()
                    group.name = smartGroupRaw.name
                    group.id = smartGroupRaw.id
                    group.isActive = smartGroupRaw.isActive
                    group.typeForSmartGroup = smartGroupRaw.type
                    group.smartGroup = true
                    newGroupList?.add(group)
                }
            }
            setUpMyGroupRecyclerViewData()
        }
    }


    /**
     * Returns every group whose only grade has the given ordinal, in input order. The ordinal is
     * compared with ==, so a null ordinal matches groups whose grade ordinal is null.
     */
    private fun prepareList(nGroups: ArrayList<Group>?, ordinal: String?): List<Group> {
        var list = ArrayList<Group>()

        var groups = nGroups

        if (groups == null || groups.size == 0) {
            return groups!!
        } else {
            for (group in groups) {
                if (group.grades != null && group.grades!!.size == 1) {
                    if (ordinal == group.grades!![0].ordinal) {
                        list.add(group)
                    }
                }
            }
        }

        return list
    }

    /**
     * Keeps groups with a non-null, empty grade list; a group with null grades is not counted
     * here.
     */
    private fun prepareNoGradeList(groups: List<Group>): List<Group> {
        var list = ArrayList<Group>()

        for (group in groups) {
            if (group.grades != null && group.grades!!.size == 0) {
                list.add(group)
            }
        }

        return list
    }

    /**
     * Keeps groups with more than one grade and logs each one.
     */
    private fun prepareMixedGroupList(groups: List<Group>): List<Group> {
        var list = ArrayList<Group>()

        for (group in groups) {
            if (group.grades != null && group.grades!!.size > 1) {
                list.add(group)
                MyLog.d("mixedGroups", "group= " + group.name + " grade array size=" + group.grades?.size)
            }
        }

        return list
    }

    /**
     * Pairs with the register call in onCreate, so the bus stops delivering to this fragment once
     * it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getInstance().unregister(this)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FontUtil.setFontMontserratLight(requireView().findViewById<AppCompatTextView>(R.id.labelfavorite), FontUtil.getTinnyTextSize())
        FontUtil.setFontMontserratLight(requireView().findViewById<AppCompatTextView>(R.id.fav_title), FontUtil.getTinnyTextSize())

        // Runs here because the listener is set on a view looked up through requireView(), which
        // needs the inflated layout.
        setClickListener()
    }

    private fun setClickListener() {
        requireView().findViewById<AppCompatButton>(R.id.editBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                onEditBtClick()
            }
        })
    }

    /**
     * Reassigns listDataDragList, so setListAdapter then builds a new DragListAdapter around the
     * loaded list. A null result leaves the list view's previous adapter in place and shows the
     * empty label.
     */
    private fun fetchFaviorateFromPersistanceAndSet() {
        listDataDragList = DataBaseUtil.getFaviorateList()
        handleFavioratListVisibility()
        setListAdapter()
    }

    /**
     * Replaces each Group row in newGroupList with the favorite of the same name, so both lists
     * hold the same object and a change to it shows in both. Names are the only key: if two
     * favorites share a name, the later one wins. Returns early when no favorites were loaded.
     */
    private fun manageTheListDataForRecyclerView() {

        if (listDataDragList == null)
            return

        for (i in newGroupList!!.indices) {
            for (j in listDataDragList!!.indices) {
                if(newGroupList!![i] is Group) {
                    if ((newGroupList!![i] as Group).name == listDataDragList!![j].name) {
                        newGroupList?.set(i, listDataDragList!![j])
                        groupRecyclerAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    private fun handleFavioratListVisibility() {

        // A missing or empty favorites list hides the drag list and shows the labelfavorite text;
        // otherwise the reverse.
        if (listDataDragList == null || listDataDragList!!.size == 0) {
            requireView().findViewById<DragSortListView>(R.id.dragNSortListView).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.labelfavorite).visibility = View.VISIBLE
        } else {
            requireView().findViewById<DragSortListView>(R.id.dragNSortListView).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.labelfavorite).visibility = View.GONE
        }
    }

    fun onEditBtClick() {
        if (inEditMode) {
            inEditMode = false
            requireView().findViewById<AppCompatButton>(R.id.editBtn).text = "EDIT"
            dragEnabled = false
        } else {
            inEditMode = true
            requireView().findViewById<AppCompatButton>(R.id.editBtn).text = "DONE"
            dragEnabled = true
        }

        // Notifying both adapters redraws every visible row for the new mode. The posted
        // OttoEditBtnClickWrapper carries the new mode to other bus subscribers.
        requireView().findViewById<DragSortListView>(R.id.dragNSortListView).setDragEnabled(dragEnabled)
        mDragListAdapter?.notifyDataSetChanged()
        groupRecyclerAdapter?.notifyDataSetChanged()
        BusProvider.getInstance().post(OttoEditBtnClickWrapper(inEditMode));
    }

    private fun setUpMyGroupRecyclerViewData() {
        // Builds a new adapter on every call, around the current newGroupList object.
        groupRecyclerAdapter = GroupRecyclerAdapter(activity, newGroupList)
        val layoutManager: LinearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.groupRecyclerView).setLayoutManager(layoutManager)
        requireView().findViewById<RecyclerView>(R.id.groupRecyclerView).setAdapter(groupRecyclerAdapter)
        requireView().findViewById<RecyclerView>(R.id.groupRecyclerView).setNestedScrollingEnabled(false)
        requireView().findViewById<RecyclerView>(R.id.groupRecyclerView).setHasFixedSize(false)
        MyLog.d("setUpMyGroupRecyclerViewData GroupFragment")
    }

    private fun setUpMyDraggableListView() {
        setBuildController();
    }

    /**
     * Otto calls this for each posted OttoAddRemoveDataToFaviorateListWrapper. With no list yet,
     * the group is added and a new adapter set, whatever the flag says. Otherwise an add appends,
     * and a remove finds the row by name. If the removal empties the list, the method only hides
     * the list view and returns before notifying or resizing.
     */
    @Subscribe
    fun onItemAddedOrRemovedToFaviorateList(ottoAddRemoveDataToFaviorateListWrapper: GroupRecyclerAdapter.OttoAddRemoveDataToFaviorateListWrapper) {
        val isAddedToFaviorate = ottoAddRemoveDataToFaviorateListWrapper.isAddedToFaviorate
        val groupTemp = ottoAddRemoveDataToFaviorateListWrapper.groupToBeTranferred
        if (listDataDragList == null) {
            listDataDragList = ArrayList<Group>()
            listDataDragList!!.add(groupTemp)
            setListAdapter()
        } else {
            if (isAddedToFaviorate) {
                listDataDragList!!.add(groupTemp)
                handleFavioratListVisibility()
            } else {
                // findIndexForThisItem returns 0 when no name matches, so in that case the first
                // favorite is removed.
                val index: Int = findIndexForThisItem(groupTemp)
                listDataDragList!!.removeAt(index)
                if (listDataDragList != null && listDataDragList!!.size == 0) {
                    handleFavioratListVisibility()
                    return
                }
            }
            mDragListAdapter?.notifyDataSetChanged()
        }
        adjustListViewHeightBasedOnChildren()
    }


    /**
     * Otto dispatches by parameter type, so every String posted on the bus lands here, including
     * "upadte" from a DragListAdapter row removed in edit mode. The value itself is ignored.
     */
    @Subscribe
    fun updatefaviorateListChildren(dummyString: String) {
        adjustListViewHeightBasedOnChildren()
        handleFavioratListVisibility()
    }

    /**
     * Sums the measured height of every row plus the dividers between them and writes the total
     * into the list view's layout params, so its height fits all rows. Example: three rows of 48
     * px with 2 px dividers give 144 + 2 × 2 = 148. Returns early when the view or its adapter is
     * missing.
     */
    private fun adjustListViewHeightBasedOnChildren() {
        val listView = requireView().findViewById<DragSortListView>(R.id.dragNSortListView)

        if (listView == null) return

        val myListAdapter: ListAdapter? = listView.getAdapter()
        if (myListAdapter == null) {
            // pre-condition
            return;
        }

        var totalHeight = 0;
        val desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        var view: View? = null;
        for (size in 0..myListAdapter.getCount() - 1) {
            // The previous row View is passed back as convertView, so one row view is inflated and
            // reused for all the measuring.
            view = myListAdapter.getView(size, view, listView);
            if (size == 0)
                view!!.setLayoutParams(ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            view!!.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view!!.getMeasuredHeight();
        }
        var params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (myListAdapter.getCount() - 1));

    }

    /**
     * The controller serves as both float view manager and touch listener. Applying dragEnabled
     * here keeps the current edit state after each school change.
     */
    private fun setBuildController() {
        val view = requireView().findViewById<DragSortListView>(R.id.dragNSortListView)
        val controller: DragSortController = buildController(view)
        requireView().findViewById<DragSortListView>(R.id.dragNSortListView).setFloatViewManager(controller)
        requireView().findViewById<DragSortListView>(R.id.dragNSortListView).setOnTouchListener(controller)


        requireView().findViewById<DragSortListView>(R.id.dragNSortListView).setDragEnabled(dragEnabled)

        requireView().findViewById<DragSortListView>(R.id.dragNSortListView).setDropListener(onDrop)
    }

    /**
     * Moves the item, then saves the whole list. Example: [A, B, C] with from = 0 and to = 2
     * removes A to get [B, C], then inserts at index 2 to get [B, C, A]. The item is read through
     * the adapter, whose list is listDataDragList itself.
     */
    private val onDrop = DragSortListView.DropListener { from, to ->
        if (from != to) {
            val item = mDragListAdapter?.getItem(from)
            listDataDragList?.removeAt(from)
            mDragListAdapter?.notifyDataSetChanged()
            listDataDragList?.add(to, item!!)
            mDragListAdapter?.notifyDataSetChanged()
            DataBaseUtil.saveFaviorateListToPersistance(activity?.applicationContext!!, listDataDragList!!)
        }
    }

    /**
     * The controller looks up the drag handle and remove views in each row by the drag_handle and
     * click_remove ids.
     */
    private fun buildController(dslv: DragSortListView): DragSortController {
        val controller = DragSortController(dslv)
        controller.setDragHandleId(R.id.drag_handle)
        controller.setClickRemoveId(R.id.click_remove)
        controller.setSortEnabled(sortEnabled)
        controller.setDragInitMode(dragStartMode)
        return controller
    }


    /**
     * Does nothing when there is no favorites list, leaving the previous adapter attached. The
     * null check after the assignment always passes, so visibility and height are refreshed each
     * time an adapter is set.
     */
    fun setListAdapter() {
        if (listDataDragList == null)
            return
        mDragListAdapter = DragListAdapter(activity!!, listDataDragList!!)
        requireView().findViewById<DragSortListView>(R.id.dragNSortListView).setAdapter(mDragListAdapter)
        if (mDragListAdapter != null) {
            handleFavioratListVisibility()
            adjustListViewHeightBasedOnChildren()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The context must be an Activity, or this cast throws.
        activity = context as Activity
    }

    /**
     * Matches by name and returns the first hit. Returns 0 when nothing matches, including on an
     * empty list.
     */
    private fun findIndexForThisItem(groupTemp: Group): Int {

        for (i in listDataDragList!!.indices) {
            if (groupTemp.name == listDataDragList!![i].name)
                return i
        }
        return 0
    }


    /**
     * Rows come straight from the passed list. getItemId is just the position, so ids change when
     * rows move.
     */
    inner class DragListAdapter(mActivity: Activity, val groups: ArrayList<Group>) :
            BaseAdapter() {
        private val layoutInflater: LayoutInflater = LayoutInflater.from(mActivity)

        override fun getCount(): Int {
            return groups.size
        }

        override fun getItem(position: Int): Group {
            return groups[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Each row view is inflated once and keeps its child views in a CustomViewHolder tag,
         * which a recycled convertView reuses. The row's look follows inEditMode: edit mode hides
         * the arrow and shows the drag handle on the edit background.
         */
        override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View? {
            if (groups.size == 0)
                return null
            val viewHolder: CustomViewHolder
            val view: View
            if (convertView == null) {
                viewHolder = CustomViewHolder()
                view = layoutInflater.inflate(R.layout.drag_list_item, null)
                viewHolder.text = view.findViewById<View>(R.id.text) as TextView
                viewHolder.arrow_icon = view.findViewById<View>(R.id.arrow_icon) as ImageView
                viewHolder.btn_favorite = view.findViewById<View>(R.id.btn_favorite) as ImageView
                viewHolder.drag_handle = view.findViewById<View>(R.id.drag_handle) as ImageView
                viewHolder.drag_handle_layout = view.findViewById<View>(R.id.drag_handle_layout) as ViewGroup
                viewHolder.parentlayout_drag_list = view.findViewById<View>(R.id.parentlayout_drag_list) as ViewGroup
                view.tag = viewHolder
            } else {
                view = convertView
                viewHolder = convertView.tag as CustomViewHolder
            }

            viewHolder.text!!.text = getItem(position).name
            FontUtil.setFontTungstenBook(viewHolder.text, FontUtil.getMediumTextSize())

            if (getItem(position).isAddedTofaviorate == true)
                Utility.setImageToImageView(viewHolder.btn_favorite!!, R.drawable.star_icon)
            else
                Utility.setImageToImageView(viewHolder.btn_favorite!!, R.drawable.star_icon_unselected_new)


            if (inEditMode) {
                viewHolder.arrow_icon!!.visibility = View.INVISIBLE
                viewHolder.drag_handle_layout!!.visibility = View.VISIBLE
                viewHolder.parentlayout_drag_list!!.background =
                        ContextCompat.getDrawable(activity!!, R.drawable.selecter_favioratelist_edit_mode)
            } else {
                viewHolder.arrow_icon!!.visibility = View.VISIBLE
                viewHolder.drag_handle_layout!!.visibility = View.GONE
                viewHolder.parentlayout_drag_list!!.background =
                        ContextCompat.getDrawable(activity!!, R.drawable.selecter_favioratelist)
            }

            // The listener captures the position when the row is bound. notifyDataSetChanged after
            // a removal rebinds the rows, so later clicks use the new positions.
            viewHolder.parentlayout_drag_list?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    if (inEditMode) {
                        // Persistence removal and the bus post read getItem(position) before
                        // removeAt, which shifts later rows down. After the removal, the "upadte"
                        // string makes the fragment resize the list and recheck its visibility.
                        DataBaseUtil.removeFromFaviorate(activity!!, getItem(position))
                        BusProvider.getInstance().post(getItem(position))
                        groups.removeAt(position)
                        notifyDataSetChanged()
                        BusProvider.getInstance().post("upadte");
                    } else {
                        // Outside edit mode a tap only posts the tapped group to bus subscribers.
                        var ottoGroupObjectWrapperfaviorateListClick = OttoGroupObjectWrapperfaviorateListClick()
                        ottoGroupObjectWrapperfaviorateListClick.group = getItem(position)
                        BusProvider.getInstance().post(ottoGroupObjectWrapperfaviorateListClick)
                    }
                }
            })

            // Only the last row reaches this branch.
            if (groups.size == position + 1) {
                MyLog.d("ANILANIL", "ANIMATION")


            }

            return view
        }

        /**
         * Holds the row's child views, filled once per inflated row.
         */
        inner class CustomViewHolder {
            var text: TextView? = null
            var arrow_icon: ImageView? = null
            var drag_handle: ImageView? = null
            var drag_handle_layout: ViewGroup? = null
            var btn_favorite: ImageView? = null
            var parentlayout_drag_list: ViewGroup? = null
        }
    }


    /**
     * Bus event carrying the favorite tapped outside edit mode.
     */
    inner class OttoGroupObjectWrapperfaviorateListClick {
        var group: Group? = null
    }

    /**
     * Bus event posted by onEditBtClick with the new mode.
     */
    inner class OttoEditBtnClickWrapper {
        val isInEditMode: Boolean

        constructor(edit: Boolean) {
            isInEditMode = edit
        }
    }


}
