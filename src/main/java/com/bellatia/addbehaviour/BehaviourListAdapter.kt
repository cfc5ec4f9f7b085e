/*
 * Builds a selectable RecyclerView list of behaviours from parent Behavior objects that each hold
 * child Behavior_ items. On construction, calculateTotalItem drops inactive parents and children
 * and gathers quick-add children into a grid parent. It then marks which parents get a section
 * header and replaces the caller's list in place with one parent: the quick-add items first, then
 * each header followed by its children. Binding maps each adapter position straight into that flat
 * list, and the first quickAddElementListSize positions are drawn as quick-add cells. Clicks
 * toggle selections keyed by position and post the running count on the bus through one reused
 * wrapper object.
 */
package com.bellatia.addbehaviour

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bellatia.R
import com.bellatia.dashboard.BusProvider
import com.bellatia.dashboard.Session
import com.bellatia.dashboard.school.Behavior
import com.bellatia.dashboard.school.Behavior_
import com.bellatia.dashboard.school.School
import com.bellatia.util.BaseViewHolder
import com.bellatia.util.FontUtil

import kotlin.math.abs

/**
 * The passed list is mutated and ends up holding one merged parent. multipleStudents turns on the
 * selection limit checked in the click handler.
 */
class BehaviourListAdapter(private val activity: AddBehaviourActivity, private val parentBehaviorArrayList:ArrayList<Behavior>,private val multipleStudents:Boolean) : RecyclerView.Adapter<BaseViewHolder>() {
    /**
     * Counts selected positions, not distinct behaviours, so a quick-add item picked both in the
     * grid and under its section counts twice.
     */
    private var behaviourCount = 0
    /**
     * Created only when at least one active child is a quick-add item; it stays null otherwise.
     */
    private var gridDummyBehaviour: Behavior? = null
    internal var ottoSelectedBehaviourCountWrapper: OttoSelectedBehaviourCountWrapper? = null
    var tempListCounter = 0
    internal var totalSize:Int = 0
    /**
     * Stays -1 when there are no quick-add items, so every position compares as at or above it and
     * is a normal row spanning 3.
     */
    private var quickAddElementListSize = -1
    private val currentSchool: School?
    internal var selectedBehaviourHashMap: HashMap<Int, Behavior_>
    private val TYPE_QUICK_BEHAVIOR : Int = 1
    private val TYPE_NORMAL_BEHAVIOR : Int = 2
    /**
     * Holds each selected Behavior_ once, even when two positions refer to the same object.
     */
    var uniqueBehaviorListSet: MutableSet<Behavior_>

    /**
     * These fields are declared above this block, so their initializers have already run when
     * calculateTotalItem writes gridDummyBehaviour and quickAddElementListSize. Declared below it,
     * their initializers would overwrite those values afterwards.
     */
    init {
        uniqueBehaviorListSet = mutableSetOf()
        currentSchool = Session.getInstance()?.currentSchool
        calculateTotalItem()
        selectedBehaviourHashMap = HashMap()
    }

    /**
     * Creates the wrapper on first use and returns the same instance afterwards, so every post on
     * the bus carries one shared mutable object.
     */
    private val otto: OttoSelectedBehaviourCountWrapper
        get() {
            if(ottoSelectedBehaviourCountWrapper == null){
                ottoSelectedBehaviourCountWrapper = OttoSelectedBehaviourCountWrapper()
            }
            return ottoSelectedBehaviourCountWrapper!!
        }

    /**
     * Joins the ids of the selected behaviours with commas, with duplicates removed through a
     * HashSet. The order follows hashing, not selection order, and a null id becomes an empty
     * entry.
     */
    val selectedBehaviourList: String
        get() {
            val sb = StringBuilder()
            val entries: MutableSet<MutableMap.MutableEntry<Int, Behavior_>>? = selectedBehaviourHashMap.entries
            val iterator = entries!!.iterator()
            val set = HashSet<String>()
            while (iterator.hasNext()){
                set.add(iterator.next().value.id ?: "")
            }
            val mutableIterator = set.iterator()
            // Expects at least one selection; with an empty map this first next() throws
            // NoSuchElementException.
            sb.append(mutableIterator.next())
            while (mutableIterator.hasNext()) {
                sb.append(",").append(mutableIterator.next())
            }
            return sb.toString()
        }

    /**
     * Runs once from init. Children must already be filtered before the grid parent is inserted,
     * because addBehaviourInTheDummyParent is reached only through
     * checkActivenessForChildBehaviourList for active parents.
     */
    private fun calculateTotalItem() {
        totalSize = 0
        val inactiveBehavior = arrayListOf<Behavior>()
        for(eachParentBehavior in parentBehaviorArrayList){
            if(!eachParentBehavior.isActive){
                inactiveBehavior.add(eachParentBehavior)
            }else{
                checkActivenessForChildBehaviourList(eachParentBehavior)
            }
        }
        // Inactive parents are removed after the loop, because removing from an ArrayList while
        // iterating it with for-each throws ConcurrentModificationException.
        for(deactivatedBehavior in inactiveBehavior){
            parentBehaviorArrayList.remove(deactivatedBehavior)
        }

        // Putting the grid parent at index 0 makes its children take positions 0 to
        // quickAddElementListSize - 1.
        if(gridDummyBehaviour != null){
            parentBehaviorArrayList.add(0,gridDummyBehaviour!!)
            quickAddElementListSize = gridDummyBehaviour!!.behaviors.size
        }
        for (i in parentBehaviorArrayList.indices){
            val parentBehaviour = parentBehaviorArrayList.get(i)
            val childCount = parentBehaviour!!.behaviors?.size
            if (childCount != null) {
                totalSize += childCount
            }
        }

        // Marks each parent first reached past the quick-add block with isSectionSet. The grid
        // parent covers only positions below quickAddElementListSize, so it is never marked.
        // Example: grid(2), A(3), B(1) gives totalSize 6; i=2 finds A, and i=5 finds B.
        for (i in 0 until totalSize){
            if(i>=quickAddElementListSize){
                val parentBehaviour = getParentBehaviourAt(i)
                if(parentBehaviour!=null){
                    if(!parentBehaviour.isSectionSet){
                        // With 2 quick-adds, i=2 gives index 0 of A. With none,
                        // quickAddElementListSize is -1, so i=0 gives abs(1), which
                        // getChildBehaviourAt reduces modulo the child count.
                        val finalIndexToAccess  = abs(i-quickAddElementListSize)
                        var childBehaviour = getChildBehaviourAt(parentBehaviour.behaviors!!, finalIndexToAccess)
                        childBehaviour.showSection = true
                        parentBehaviour.isSectionSet = true
                    }
                }
            }
        }

        // Flatten everything into one parent: quick-add items first, then each section header followed by its children
        var selectedParentBehaviour = Behavior()
        // Only the grid parent, at index 0 when quick-adds exist, is copied without a header row.
        // Without quick-adds every parent, the first one too, goes through the loop below.
        if(gridDummyBehaviour != null){
            selectedParentBehaviour.behaviors!!.addAll(parentBehaviorArrayList[0].behaviors!!)
        }

        // A parent the section loop never reached, such as one left with no children, gets a
        // header here only if its isSectionSet was already true.
        for(k in (if(gridDummyBehaviour != null) 1 else 0) until parentBehaviorArrayList.size){
            var tempBehavior = parentBehaviorArrayList.get(k)

            if(tempBehavior.isSectionSet){
                // The header is a Behavior_ carrying isSectionSet, which onBindViewHolder uses to
                // draw a section title and to ignore clicks.
                var behaviorHeader = Behavior_()
                behaviorHeader.id = tempBehavior.id
                behaviorHeader.isActive = tempBehavior.isActive
                behaviorHeader.isSectionSet = tempBehavior.isSectionSet
                behaviorHeader.description = tempBehavior.description
                behaviorHeader.orderValue = tempBehavior.orderValue
                selectedParentBehaviour.behaviors!!.add(behaviorHeader)// Added behaviour header.
                if(tempBehavior.behaviors!!.size > 0){
                    selectedParentBehaviour.behaviors!!.addAll(tempBehavior.behaviors!!)
                }
            }
        }

        // The caller's list is cleared and refilled, so the caller sees the flattened structure
        // after construction.
        parentBehaviorArrayList.clear()
        parentBehaviorArrayList.add(selectedParentBehaviour)
        // For grid(2), A(3), B(1) this is 2 + (1 + 3) + (1 + 1) = 8 rows.
        totalSize = parentBehaviorArrayList[0].behaviors!!.size
    }

    private fun checkActivenessForChildBehaviourList(parentBehaviour: Behavior) {
        // The cast requires the children to be held in an ArrayList; any other list type throws
        // ClassCastException.
        val childBehaviorArrayList = parentBehaviour.behaviors as ArrayList<Behavior_?>
        if (childBehaviorArrayList == null || childBehaviorArrayList.size == 0) return
        val deactivatedBehaviour:ArrayList<Behavior_?> = arrayListOf()
        val childBehaviorArraySize = childBehaviorArrayList.size
        for(j in 0 until childBehaviorArraySize){
            val childBehaviour = childBehaviorArrayList[j]
            // A child whose isActive is null counts as inactive, because the check is != true.
            if (childBehaviour == null || childBehaviour.isActive != true) {
                deactivatedBehaviour.add(childBehaviour)
                continue
            }
            // isQuickAdd must be non-null for active children, or !! throws. The quick-add child
            // also stays in its own parent, so the same object appears both in the grid and under
            // its section.
            if(childBehaviour.isQuickAdd!!){
                addBehaviourInTheDummyParent(childBehaviour)
            }
        }
        for (eachDeactivatedBehaviour in deactivatedBehaviour){
            if(eachDeactivatedBehaviour != null){
                childBehaviorArrayList.remove(eachDeactivatedBehaviour)
            }
        }
    }

    /**
     * Creates the grid parent lazily and marks it active. Quick-add children are appended in the
     * order their parents and children are scanned.
     */
    private fun addBehaviourInTheDummyParent(childBehaviour: Behavior_) {
        if(gridDummyBehaviour == null) {
            this.gridDummyBehaviour = Behavior()
            gridDummyBehaviour!!.isActive = true
        }
        if(gridDummyBehaviour!!.behaviors == null)
            gridDummyBehaviour!!.behaviors = arrayListOf()
        gridDummyBehaviour!!.behaviors.add(childBehaviour)

    }

    private fun isBehaviourAlreadySelected(mParentBehavior: Behavior, mChildBehavior: Behavior_):Boolean{
        return false
    }

    override fun getItemViewType(position: Int): Int {
        // Positions below quickAddElementListSize are the grid items placed first by
        // calculateTotalItem.
        return if(position < quickAddElementListSize){
            TYPE_QUICK_BEHAVIOR
        }else{
            TYPE_NORMAL_BEHAVIOR
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        var view: View
        // Both layouts contain textViewBehaviourName, so the font is applied the same way for
        // either view type.
        if(viewType == TYPE_QUICK_BEHAVIOR){
            view = LayoutInflater.from(parent.context).inflate(R.layout.behaviour_quick_list_item, parent, false)
            val baseViewHolder = BaseViewHolder(view)
            FontUtil.setFontTungstenBook(baseViewHolder.itemView?.findViewById<TextView>(R.id.textViewBehaviourName), FontUtil.getSmallTextSize())
            return baseViewHolder
        }else{
            view = LayoutInflater.from(parent.context).inflate(R.layout.behaviour_list_item, parent, false)
            val baseViewHolder = BaseViewHolder(view)
            FontUtil.setFontTungstenBook(baseViewHolder.itemView?.findViewById<TextView>(R.id.textViewBehaviourName), FontUtil.getSmallTextSize())
            return baseViewHolder
        }
    }

    fun getBehaviorValue(childBehaviour:Behavior_):String{
        var returnedValue:String

        when {
            // A null value renders as "null" in a string template, which is why that text is
            // compared as well as the empty string.
            this.currentSchool?.cultureSettings?.cultureMetricSystem == "merit" -> {
                returnedValue = if("${childBehaviour.meritValue}" != "" && "${childBehaviour.meritValue}"!="null"){
                    "${childBehaviour.meritValue}"
                }else{
                    ""
                }
            }
            this@BehaviourListAdapter.currentSchool?.cultureSettings?.cultureMetricSystem == "dollar" -> {
                returnedValue = if("${childBehaviour.dollarValue}" != "" && "${childBehaviour.dollarValue}"!="null"){
                    // Every minus sign is removed and one is put before the symbol: "-5" gives
                    // "-$5" and "5" gives "$5". With neither "merit" nor "dollar" as the metric
                    // system, the result is empty.
                    if("${childBehaviour.dollarValue}".contains("-"))
                        "-\$"+childBehaviour.dollarValue?.replace("-","")
                    else
                        "\$"+childBehaviour.dollarValue
                }else{
                    ""
                }
            }
            else -> {
                returnedValue = ""
            }
        }

        return returnedValue
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // After flattening there is a single parent, so this returns it for any position below
        // totalSize, and the modulo in getChildBehaviourAt leaves the position unchanged.
        val parentBehaviour = getParentBehaviourAt(position)
        if(parentBehaviour!=null){
            val childBehaviorArrayList = parentBehaviour.behaviors
            val childBehaviour = getChildBehaviourAt(childBehaviorArrayList!!, position)
            if (getItemViewType(position) == TYPE_QUICK_BEHAVIOR) {
                // Quick-add cells show the bare value, such as "$5", while normal rows wrap it in
                // parentheses.
                val behaviorValue:String = getBehaviorValue(childBehaviour)
                if(behaviorValue != ""){
                    holder.itemView?.findViewById<TextView>(R.id.behaviorValueTextView)!!.text = "$behaviorValue"
                }else{
                    holder.itemView?.findViewById<TextView>(R.id.behaviorValueTextView)!!.text = "$behaviorValue"
                }

                holder.itemView?.findViewById<TextView>(R.id.textViewBehaviourName)!!.text = "${childBehaviour.quickAddLabel}"
                holder.itemView?.findViewById<TextView>(R.id.textViewBehaviourNameSection)!!.visibility = View.GONE
                holder.itemView?.findViewById<TextView>(R.id.textViewBehaviourName)!!.gravity = Gravity.CENTER
            } else{
                val behaviorValue = getBehaviorValue(childBehaviour)

                // Header rows show only the section title and hide the container with the name and
                // value.
                if (childBehaviour.isSectionSet) {
                    holder.itemView?.findViewById<TextView>(R.id.textViewBehaviourNameSection)!!.text = childBehaviour.description
                    holder.itemView?.findViewById<TextView>(R.id.textViewBehaviourNameSection)!!.visibility = View.VISIBLE
                    holder.itemView?.findViewById<RelativeLayout>(R.id.container)!!.visibility = View.GONE
                } else{
                    holder.itemView?.findViewById<TextView>(R.id.textViewBehaviourNameSection)!!.visibility = View.GONE
                    holder.itemView?.findViewById<RelativeLayout>(R.id.container)!!.visibility = View.VISIBLE
                    if(behaviorValue != ""){
                        // A value of "$5" is shown as "($5)"; an empty value leaves the text
                        // empty.
                        holder.itemView?.findViewById<TextView>(R.id.behaviorValueTextView)!!.text = "($behaviorValue)"
                    }else{
                        holder.itemView?.findViewById<TextView>(R.id.behaviorValueTextView)!!.text = "$behaviorValue"
                    }
                    holder.itemView?.findViewById<TextView>(R.id.textViewBehaviourName)!!.text = "${childBehaviour.description}"
                    holder.itemView?.findViewById<TextView>(R.id.textViewBehaviourName)!!.gravity = Gravity.LEFT
                }
            }
            // The colour is applied only when the label contains '#'; otherwise the layout's grey is
            // put back, since a recycled row may still carry another label's colour.
            // Color.parseColor throws IllegalArgumentException on any other malformed value.
            if(!TextUtils.isEmpty(childBehaviour.labelColor) && childBehaviour.labelColor?.contains("#")==true){
                holder.itemView?.findViewById<View>(R.id.viewBehaviourLabelColor)?.setBackgroundColor(Color.parseColor(childBehaviour.labelColor))
            }else{
                holder.itemView?.findViewById<View>(R.id.viewBehaviourLabelColor)?.setBackgroundResource(R.color.grey_500)
            }

            // Selection is keyed by adapter position, so the check mark follows the position when
            // views are recycled.
            if(selectedBehaviourHashMap.containsKey(position)){
                holder.itemView?.findViewById<ImageView>(R.id.imageviewSelectedBehaviour)?.visibility = View.VISIBLE
            }else{
                holder.itemView?.findViewById<ImageView>(R.id.imageviewSelectedBehaviour)?.visibility = View.INVISIBLE
            }

            // The listener captures this bind's position and child. Rebinding the view replaces
            // the listener, so each click acts on the current row.
            holder.itemView?.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    if(childBehaviour.isSectionSet)
                        return

                    if(selectedBehaviourHashMap.containsKey(position)){
                        holder.itemView?.findViewById<ImageView>(R.id.imageviewSelectedBehaviour)?.visibility = View.INVISIBLE
                        selectedBehaviourHashMap.remove(position)
                        // A quick-add item and its copy under its section are one object, so it
                        // stays in the set while its other position is still selected.
                        if(!selectedBehaviourHashMap.containsValue(childBehaviour)) uniqueBehaviorListSet.remove(childBehaviour)
                        behaviourCount = behaviourCount - 1
                    }else{
                        // With multiple students and 4 positions already selected, a further click
                        // posts the wrapper with the dialog flag set and changes no selection.
                        // Deselecting still works at the limit.
                        if(multipleStudents && behaviourCount == BEHAVIOR_LIMIT_FOR_MULTIPLE_STUDENT){
                            otto.isShowMaxLimitDialog = true
                            BusProvider.getInstance().post(otto)
                            return
                        }

                        uniqueBehaviorListSet.add(childBehaviour)
                        holder.itemView?.findViewById<ImageView>(R.id.imageviewSelectedBehaviour)?.visibility = View.VISIBLE
                        behaviourCount = behaviourCount + 1
                        selectedBehaviourHashMap.put(position,childBehaviour)
                    }

                    // Reached after either a select or a deselect, so subscribers always receive
                    // the updated count with the dialog flag cleared.
                    otto.behaviourCount = behaviourCount
                    otto.isShowMaxLimitDialog = false
                    BusProvider.getInstance().post(otto)
                }
            })
        }
    }

    /**
     * Matches by id rather than by object, so two distinct Behavior_ objects with the same id
     * count as the same selection.
     */
    fun isItemAlreadySelected(childBehaviour:Behavior_):Boolean{
        var selected = false
        for(eachBehaviour in selectedBehaviourHashMap){
            if(eachBehaviour.value.id == childBehaviour.id){
                selected = true
                break
            }
        }
        return selected
    }

    private fun getChildBehaviour(childBehaviorArrayList: List<Behavior_>): Behavior_ {
        if(tempListCounter<=0){
            tempListCounter = childBehaviorArrayList.size
        }
        return childBehaviorArrayList[childBehaviorArrayList.size - tempListCounter--]
    }

    private fun getChildBehaviourAt(childBehaviorArrayList: List<Behavior_>, position: Int): Behavior_ {
        val finalIndex = position%childBehaviorArrayList.size
        return childBehaviorArrayList[finalIndex]
    }

    /**
     * Walks the parents while summing their child counts and returns the first parent whose
     * running total exceeds the position. Example: sizes 2 and 3 give totals 2 and 5, so position
     * 4 maps to the second parent. Parents without children are skipped, and positions past the
     * end give null.
     */
    fun getParentBehaviourAt(position: Int):Behavior?{
        var childCountSoFar = 0
        for (i in 0..parentBehaviorArrayList.size-1){
            var currentChildBehaviorSize = parentBehaviorArrayList[i].behaviors?.size
            if(currentChildBehaviorSize!=null && currentChildBehaviorSize>0){
                childCountSoFar =  currentChildBehaviorSize + childCountSoFar
                if(position<childCountSoFar){
                    return parentBehaviorArrayList[i]
                }
            }
        }
        return null
    }

    override fun getItemCount(): Int {
        return totalSize
    }

    /**
     * A quick-add cell takes 1 span unit and every other row takes 3.
     */
    fun getColSpan(position: Int): Int {
         return if(position<quickAddElementListSize){
             1
         }else{
             3
         }
    }


    /**
     * Carries the selection count and the limit-dialog flag to bus subscribers. The adapter keeps
     * and reposts a single instance of it.
     */
    inner class OttoSelectedBehaviourCountWrapper{
        var behaviourCount = 0
        var isShowMaxLimitDialog = false
    }

    companion object {
        /**
         * Applies only when multipleStudents is true; it counts selected positions.
         */
        private val BEHAVIOR_LIMIT_FOR_MULTIPLE_STUDENT = 4
    }
}
