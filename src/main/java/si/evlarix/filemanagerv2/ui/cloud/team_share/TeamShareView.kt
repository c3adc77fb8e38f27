/*
 * Shows one team share in a FrameLayout panel, with its member list, a field for adding a member
 * by email, and one action button that removes the share for its owner or otherwise starts or
 * stops syncing. setShare stores the id and the sync flag, then observes the share from
 * CloudLinksViewModel; each emission stores teamShare and calls refreshUi, which builds a new
 * adapter and restyles both buttons. Every add, remove, permission and sync request goes through
 * the view model and is observed with the hosting context as lifecycle owner. A visible progress
 * bar serves as the guard against repeating an action while its request is in flight, and closing
 * is reported through CloseListener.
 */
package si.evlarix.filemanagerv2.ui.cloud.team_share

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bc.ShareUser
import bc.TeamShareInfo
import ed.KeyboardUtils
import ed.ThemeUtils
import fd.CloudLinksViewModel
import lc.TeamShareBinding
import lc.UserItemBinding
import nc.Validator
import vc.ShareDialogs
import yb.ColorIds
import yb.PermissionColorIds
import yb.StringIds

/**
 * Construction throws ClassCastException unless the context is both a ViewModelStoreOwner and a
 * LifecycleOwner, because init runs initViewModel first.
 */
class TeamShareView(context: Context) : FrameLayout(context) {

    companion object {
        private val TAG = TeamShareView::class.java.simpleName
    }

    /**
     * Stays null until setShare is called, and while it is null every share action does nothing.
     */
    private var shareId: Long? = null
    /**
     * Set by the caller and then flipped locally by onShareAction; when the share is not owned by
     * this user, it picks between the start and stop labels.
     */
    private var syncing: Boolean = false
    /**
     * Holds the latest loaded share; null means nothing is loaded yet, and in that case the
     * content stays hidden and both permission checks return false.
     */
    private var teamShare: TeamShareInfo? = null

    /**
     * Inflated with attachToRoot true, so the layout becomes this FrameLayout's child.
     */
    private val binding = TeamShareBinding.inflate(LayoutInflater.from(context), this, true)
    private lateinit var viewModel: CloudLinksViewModel
    private var adapter: TeamShareAdapter? = null
    private var closeListener: CloseListener? = null

    /**
     * initViewModel must run before any listener can fire, since the listeners use the lateinit
     * viewModel.
     */
    init {
        initViewModel()
        binding.usersRecyclerView.setLayoutManager(LinearLayoutManager(context))
        // With no item animator, rows changed or removed through notifyItemChanged and
        // notifyItemRemoved update immediately without animation.
        binding.usersRecyclerView.setItemAnimator(null)
        binding.closeButton.setOnClickListener { onCloseClick() }
        binding.actionButton.setOnClickListener { onShareButtonClick() }
        binding.addMemberButton.setOnClickListener { onAddMemberClick() }

        // Dims or restores the add button on each keystroke.
        binding.addNewMemberEditText.addTextChangedListener(object: TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                updateAddButton();
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })
        // INVISIBLE keeps the content's space in the layout until a share arrives, while the
        // add-member row takes no space at all.
        binding.contentLayout.visibility = INVISIBLE
        binding.addMemberLayout.visibility = GONE

    }

    /**
     * Each call attaches another observer to the LiveData returned for the current id. On each
     * emission teamShare is replaced by the response data, and if that is null, refreshUi shows
     * the empty state.
     */
    private fun observeShare() {
         shareId?.let {
             val t = viewModel.getTeamShare(it)
             t.observe(context as LifecycleOwner) {  response ->
                 Log.e(TAG, "share team response " + response)
                 teamShare = response.data()
                 refreshUi()
             }
        }
    }

    /**
     * Only the alpha changes, from 1 for a valid address to 0.5 otherwise; the click listener
     * stays attached in both cases.
     */
    private fun updateAddButton() {
        if (Validator.isValidEmail(binding.addNewMemberEditText.getText().toString())) {
            binding.addMemberButton.alpha = 1f
        } else {
            binding.addMemberButton.alpha = 0.5f
        }
    }

    /**
     * Ownership is checked before syncing, so an owner always sees Remove whatever the sync flag
     * is. The stop state reuses the remove colours, and the progress bar tint always matches the
     * button's text colour.
     */
    private fun updateActionButton() {
        if (isOwnedByMe()) {
            binding.actionButton.backgroundTintList = ColorStateList.valueOf(ThemeUtils.getThemeColor(context, ColorIds.tsv_remove_button_bg_color))
            binding.actionButton.setTextColor(ThemeUtils.getThemeColor(context, ColorIds.tsv_remove_button_text_color))
            binding.actionProgressBar.indeterminateTintList = ColorStateList.valueOf(ThemeUtils.getThemeColor(context, ColorIds.tsv_remove_button_text_color))
            binding.actionButton.setText(context.getString(StringIds.Remove))
        } else if (syncing) {
            binding.actionButton.backgroundTintList = ColorStateList.valueOf(ThemeUtils.getThemeColor(context, ColorIds.tsv_remove_button_bg_color))
            binding.actionButton.setTextColor(ThemeUtils.getThemeColor(context, ColorIds.tsv_remove_button_text_color))
            binding.actionProgressBar.indeterminateTintList = ColorStateList.valueOf(ThemeUtils.getThemeColor(context, ColorIds.tsv_remove_button_text_color))
            binding.actionButton.setText(context.getString(StringIds.Stop_synching))
        } else {
            binding.actionButton.backgroundTintList = ColorStateList.valueOf(ThemeUtils.getThemeColor(context, ColorIds.tsv_sync_button_bg_color))
            binding.actionButton.setTextColor(ThemeUtils.getThemeColor(context, ColorIds.tsv_sync_button_text_color))
            binding.actionProgressBar.indeterminateTintList = ColorStateList.valueOf(ThemeUtils.getThemeColor(context, ColorIds.tsv_sync_button_text_color))
            binding.actionButton.setText(context.getString(StringIds.Start_synching))
        }
    }

    /**
     * Builds a new adapter over the share's own users list each time, so any expanded row
     * collapses. The adapter and teamShare share that list, so members added or removed elsewhere
     * appear in it. Both buttons are restyled on every path.
     */
    private fun refreshUi() {
        if (teamShare != null) {
            binding.contentLayout.visibility = VISIBLE
            binding.membersLabel.visibility = VISIBLE
            adapter = TeamShareAdapter(teamShare!!.users())
            binding.usersRecyclerView.adapter = adapter
            if (canManageUsers()) {
                binding.addMemberLayout.visibility = VISIBLE
            } else {
                binding.addMemberLayout.visibility = GONE
            }
        } else {
            binding.addMemberLayout.visibility = VISIBLE
            binding.contentLayout.visibility = INVISIBLE
            binding.membersLabel.visibility = INVISIBLE
        }

        updateActionButton();
        updateAddButton();
    }

    /**
     * LifecycleOwner is checked here as well because every observe call later casts the context to
     * it.
     */
    private fun initViewModel() {
        if (context is ViewModelStoreOwner && context is LifecycleOwner) {
            val vm = context as ViewModelStoreOwner
            viewModel = ViewModelProvider(vm)[CloudLinksViewModel::class.java]
        } else {
            throw ClassCastException("Please ensure that the provided Context is a valid FragmentActivity")
        }
    }

    private fun onCloseClick() {
        closeListener?.onClose()
    }

    private fun onShareButtonClick() {
        onShareAction()
    }

    /**
     * Does nothing while an add is pending or when no share id is set. Once a response arrives,
     * the field is cleared and the keyboard hidden, whether or not the request succeeded.
     */
    private fun onAddMemberClick() {
        if (binding.addMemberProgressBar.visibility == VISIBLE) {
            return;
        }

        shareId?.let {
            binding.addMemberProgressBar.visibility = VISIBLE
            val t = viewModel.addMember(it, binding.addNewMemberEditText.text.toString())
            t.observe(context as LifecycleOwner) { response ->
                binding.addMemberProgressBar.visibility = GONE
                binding.addNewMemberEditText.setText("")
                KeyboardUtils.hideKeyboard(binding.addNewMemberEditText)
                if (response.isSuccess()) {
                    // If no share is loaded yet, or the request failed, the share is fetched again
                    // instead of being patched locally.
                    if (teamShare == null) {
                        observeShare()
                    } else {
                        // Appends the returned member to the same list the current adapter holds;
                        // refreshUi below then rebuilds the adapter over it.
                        response.data()?.let { teamShare!!.users().add(it) }
                    }
                } else {
                    observeShare()
                }
                refreshUi()
            }
        }
    }

    /**
     * Ignored while a removal is in flight. An owner is asked to confirm removal, and the view
     * closes only on success. Stopping a sync needs confirmation, but starting one happens at
     * once.
     */
    private fun onShareAction() {
        if (binding.actionProgressBar.visibility == VISIBLE) {
            return;
        }

        shareId?.let { shareId ->
            if (isOwnedByMe()) {
                val warn = resources.getString(StringIds.You_are_about_to_remove_a_share__other_users_will_no_longer_be_able_to_view_or_edit_files_in_this_folder_)
                ShareDialogs.showConfirm(context, "", warn, {
                    binding.actionProgressBar.visibility = VISIBLE
                    val t = viewModel.removeShare(shareId)
                    // The progress bar is hidden after either outcome, so a failed removal can be
                    // tried again.
                    t.observe(context as LifecycleOwner) { response ->
                        if (response.isSuccess()) {
                            closeListener?.onClose()
                        }
                        binding.actionProgressBar.visibility = GONE
                    }
                }, null)
            } else if (syncing) {
                val warn = resources.getString(StringIds._STOP_SYNCH_DESC_)
                ShareDialogs.showConfirm(context, "", warn, {
                    // The sync result is not observed; the local flag and the button flip as soon
                    // as the request is issued.
                    viewModel.setSyncing(shareId, !syncing)
                    syncing = !syncing
                    updateActionButton()
                }, null)
            } else {
                viewModel.setSyncing(shareId, !syncing)
                syncing = !syncing
                updateActionButton();
            }
        }
    }

    private fun canManageUsers(): Boolean {
        // A user may manage members if they own the share or have write permission. With no share
        // loaded this is false.
        return teamShare?.let { it.permissions().isOwner() || it.permissions().canWrite() } ?: false
    }

    /**
     * Returns false while no share is loaded, so the action button shows one of the sync states.
     */
    private fun isOwnedByMe(): Boolean {
        return teamShare?.isOwnedByMe() ?: false
    }

    /**
     * Must be called before any action can work. Each call also attaches another share observer.
     */
    fun setShare(id: Long, syncing: Boolean) {
        this.shareId = id
        this.syncing = syncing
        observeShare();
    }

    /**
     * Passing null stops close notifications.
     */
    fun setTeamShareViewListener(listener: CloseListener?) {
        closeListener = listener
    }

    interface CloseListener {
        fun onClose()
    }

     /**
      * users is the very list passed in, which is the share's own list, so removals here also
      * shrink teamShare's members. expandedPosition -1 means no row is expanded. selectedPosition
      * records the last row bound as expanded, so the next tap can rebind it to collapse.
      */
     inner class TeamShareAdapter(data: ArrayList<ShareUser>) : RecyclerView.Adapter<TeamShareAdapter.UserViewHolder>() {
        var users: ArrayList<ShareUser> = data
            private set
        private var expandedPosition: Int = -1
        private var selectedPosition: Int = -1

        inner class UserViewHolder(val binding: UserItemBinding): RecyclerView.ViewHolder(binding.root) {
            /**
             * Starts at -1 and records the last position bound, so later binds can skip the avatar
             * reload and async callbacks can tell whether the holder still shows the same row.
             */
            var boundPosition = -1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = UserItemBinding.inflate(inflater, parent, false)
            return UserViewHolder(binding)
        }

        @SuppressLint("RecyclerView")
        override fun onBindViewHolder(vh: UserViewHolder, pos: Int) {
            val expand = pos == expandedPosition
            val user = users[pos]
            if (expand) {
                selectedPosition = pos
                vh.binding.expandedLayout.visibility = VISIBLE
            } else {
                vh.binding.expandedLayout.visibility = GONE
            }

            vh.binding.writeProgressBar.visibility = GONE
            vh.binding.readProgressBar.visibility = GONE
            vh.binding.writeCheckBox.visibility = VISIBLE
            vh.binding.readCheckBox.visibility = VISIBLE
            vh.binding.removeProgressBar.visibility = GONE

            vh.binding.nameText.text = user.name()
            vh.binding.emailText.text = user.email()

            // Owners get the owner colours and label; everyone else gets the user colours,
            // labelled write if canWrite is true and read otherwise.
            if (user.permissions().isOwner()) {
                vh.binding.permissionBadge.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(vh.binding.root.context, PermissionColorIds.colorPermissionsOwnerBg))
                vh.binding.permissionBadge.setTextColor(ContextCompat.getColor(vh.binding.root.context, PermissionColorIds.colorPermissionsOwnerText))
                vh.binding.permissionBadge.text = vh.binding.root.context.getString(StringIds.owner)
            } else {
                vh.binding.permissionBadge.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(vh.binding.root.context, PermissionColorIds.colorPermissionsUserBg))
                vh.binding.permissionBadge.setTextColor(ContextCompat.getColor(vh.binding.root.context, PermissionColorIds.colorPermissionsUserText))
                if (user.permissions().canWrite()) {
                    vh.binding.permissionBadge.text = vh.binding.root.context.getString(StringIds.write)
                } else {
                    vh.binding.permissionBadge.text = vh.binding.root.context.getString(StringIds.read)
                }
            }

            vh.binding.writeCheckBox.isChecked = user.permissions().canWrite()
            // Jumping the drawables skips the check animation when a recycled holder switches
            // state.
            vh.binding.writeCheckBox.jumpDrawablesToCurrentState()

            vh.binding.readCheckBox.isChecked = user.permissions().canRead()
            vh.binding.readCheckBox.jumpDrawablesToCurrentState()

            // Reload the avatar only when the holder was last bound to another position
            if (vh.boundPosition != pos) {
                // Clearing the image first keeps a recycled holder from showing another user's
                // avatar while the new one loads; if the request fails, the image stays blank.
                vh.binding.avatarImage.setImageResource(0)

                val t = viewModel.getUserAvatar(user.id())
                t.observe(context as LifecycleOwner) {  response ->
                    if (response.isSuccess()) {
                        val image = response.data()
                        image?.let {
                            vh.binding.avatarImage.setImageBitmap(it)
                        }
                    }
                }
            }

            // Management listeners are attached only when the viewer owns the share or can write
            // to it; otherwise they are all cleared so a recycled holder keeps no earlier actions.
            if (canManageUsers()) {
                // Owners cannot be removed. INVISIBLE hides the button but keeps the row's
                // alignment.
                if (!user.permissions().isOwner()) {
                    vh.binding.removeButton.visibility = VISIBLE
                    vh.binding.removeButton.setOnClickListener {
                        if (vh.binding.removeProgressBar.visibility == VISIBLE) {
                            return@setOnClickListener;
                        }

                        shareId?.let { shareId ->
                            val warn = String.format(resources.getString(StringIds.Remove____from_this_shared_folder_), user.name())
                            ShareDialogs.showConfirm(context, "", warn, {
                                vh.binding.removeProgressBar.visibility = VISIBLE
                                val t = viewModel.removeMember(shareId, user.id())
                                t.observe(context as LifecycleOwner) { response ->
                                    vh.binding.removeProgressBar.visibility = GONE
                                    if (response.isSuccess()) {
                                        // The user's current index is looked up, because this
                                        // holder may have been rebound to another position.
                                        val index = users.indexOf(user)
                                        if (index >= 0) {
                                            users.removeAt(index)
                                            notifyItemRemoved(index)
                                        }
                                    }
                                }
                            }, null)
                        }
                    }
                } else {
                    vh.binding.removeButton.visibility = INVISIBLE
                    vh.binding.removeButton.setOnClickListener(null)
                }

                vh.binding.writeOption.setOnClickListener {
                    if (vh.binding.writeProgressBar.visibility == VISIBLE) {
                        return@setOnClickListener;
                    }

                    shareId?.let { shareId ->
                        vh.binding.writeProgressBar.visibility = VISIBLE
                        // The new value is the negation of the permission at click time. The local
                        // model changes only after success, and the checkbox and badge update only
                        // if the holder is still bound to the position captured at bind time.
                        val newWrite = !user.permissions().canWrite()
                        val t = viewModel.setWritePermission(shareId, user.id(), newWrite)
                        t.observe(context as LifecycleOwner) {  response ->
                            vh.binding.writeProgressBar.visibility = GONE
                            if (response.isSuccess()) {
                                user.permissions().setWrite(newWrite)
                                if (vh.boundPosition == pos) {
                                    vh.binding.writeCheckBox.isChecked = user.permissions().canWrite()
                                    if (user.permissions().canWrite()) {
                                        vh.binding.permissionBadge.text = vh.binding.root.context.getString(StringIds.write)
                                    } else {
                                        vh.binding.permissionBadge.text = vh.binding.root.context.getString(StringIds.read)
                                    }
                                }
                            }
                        }
                    }
                }

                vh.binding.readOption.setOnClickListener {
                    if (vh.binding.readProgressBar.visibility == VISIBLE) {
                        return@setOnClickListener;
                    }

                    shareId?.let { shareId ->
                        vh.binding.readProgressBar.visibility = VISIBLE
                        // Mirrors the write toggle; the badge is left alone because its read or
                        // write label depends only on canWrite.
                        val newRead = !user.permissions().canRead()
                        val t = viewModel.setReadPermission(shareId, user.id(), newRead)
                        t.observe(context as LifecycleOwner) {  response ->
                            vh.binding.readProgressBar.visibility = GONE
                            if (response.isSuccess()) {
                                user.permissions().setRead(newRead)
                                if (vh.boundPosition == pos) {
                                    vh.binding.readCheckBox.isChecked = user.permissions().canRead()
                                }
                            }
                        }
                   }
                }

                vh.binding.userRow.setOnClickListener {
                    // Tapping the expanded row or an owner's row collapses everything; any other
                    // row expands. For example, with row 1 expanded and selectedPosition 1,
                    // tapping row 3 sets expandedPosition 3 and notifies rows 1 and 3; rebinding
                    // row 1 collapses it, and rebinding row 3 expands it and sets selectedPosition
                    // to 3.
                    expandedPosition = if (expand || user.permissions().isOwner()) {
                        -1
                    } else {
                       pos
                    }
                    notifyItemChanged(selectedPosition)
                    notifyItemChanged(expandedPosition)
                }
            } else {
                vh.binding.removeButton.visibility = INVISIBLE
                vh.binding.removeButton.setOnClickListener(null)
                vh.binding.writeOption.setOnClickListener(null)
                vh.binding.readOption.setOnClickListener(null)
                vh.binding.userRow.setOnClickListener(null)
            }

            // Recorded only at the end, so the checks above compare against the position this
            // holder showed before.
            vh.boundPosition = pos
        }

        /**
         * Read from the live list, so the count drops as members are removed.
         */
        override fun getItemCount(): Int {
            return users.size
        }
    }
}
