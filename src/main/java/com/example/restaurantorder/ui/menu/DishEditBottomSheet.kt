/*
 * Shows a form in a bottom sheet that adds a dish when `dish` is null, or edits and can delete the
 * given dish. `onCreateView` inflates the layout and builds the binding by hand. `onViewCreated`
 * fills the form and attaches the click listeners. `save` and `delete` then call
 * `DishAdminRepository` inside `lifecycleScope`. On success they call `onChanged` and close the
 * sheet, and on failure they show a toast and leave it open. The companion functions let code
 * outside the class reach the private `save`, `delete` and binding.
 */
package com.example.restaurantorder.ui.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import com.example.restaurantorder.R
import com.example.restaurantorder.data.api.models.Category
import com.example.restaurantorder.data.api.models.DishManage
import com.example.restaurantorder.data.api.models.DishUpsert
import com.example.restaurantorder.data.repository.DishAdminRepository
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import databinding.BottomSheetDishEditBinding
import kotlinx.coroutines.launch

/**
 * The constructor arguments are kept only in fields, not in the fragment's arguments Bundle.
 * `categories` both fills the dropdown and maps the chosen name back to an id, so two categories
 * with the same name resolve to the first one.
 */
class DishEditBottomSheet(
    private val dish: DishManage? = null,
    private val categories: List<Category>,
    private val onChanged: (() -> Unit)? = null
) : BottomSheetDialogFragment() {

    private var _binding: BottomSheetDishEditBinding? = null
    /**
     * Valid only between `onCreateView` and `onDestroyView`; any access outside that window
     * throws.
     */
    private val binding get() = _binding!!
    /**
     * Each sheet instance creates its own repository.
     */
    private val repo = DishAdminRepository()

    /** Used when the system recreates the sheet (rotation, process restore), which then closes. */
    constructor() : this(null, emptyList(), null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored sheet has lost its dish, categories and callback.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    { // 先拿到根 View，构造 BottomSheetDishEditBinding（手动 null 检查）
        // `attachToRoot` is false because the fragment attaches the returned view itself.
        val root = inflater.inflate(R.layout.bottom_sheet_dish_edit, container, false)
        // Each lookup throws with the resource name of the missing ID, so a layout lacking any of
        // these views fails here rather than at first use.
        val deleteButton = ViewBindings.findChildViewById<MaterialButton>(root, R.id.btn_delete)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.btn_delete)}")
        val saveButton = ViewBindings.findChildViewById<MaterialButton>(root, R.id.btn_save)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.btn_save)}")
        val descriptionInput = ViewBindings.findChildViewById<TextInputEditText>(root, R.id.et_description)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.et_description)}")
        val nameInput = ViewBindings.findChildViewById<TextInputEditText>(root, R.id.et_name)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.et_name)}")
        val priceInput = ViewBindings.findChildViewById<TextInputEditText>(root, R.id.et_price)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.et_price)}")
        val unitInput = ViewBindings.findChildViewById<TextInputEditText>(root, R.id.et_unit)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.et_unit)}")
        val categoryDropdown = ViewBindings.findChildViewById<MaterialAutoCompleteTextView>(root, R.id.spinner_category)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.spinner_category)}")
        val availableSwitch = ViewBindings.findChildViewById<MaterialSwitch>(root, R.id.switch_available)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.switch_available)}")
        val titleView = ViewBindings.findChildViewById<TextView>(root, R.id.tv_title)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.tv_title)}")
        // The root must be a `LinearLayout` or the cast throws, and the arguments must follow the
        // binding constructor's parameter order.
        _binding = BottomSheetDishEditBinding(
            root as LinearLayout,
            deleteButton,
            saveButton,
            descriptionInput,
            nameInput,
            priceInput,
            unitInput,
            categoryDropdown,
            availableSwitch,
            titleView
        )
        return binding.root
    }
    override fun onDestroyView()
    { // 视图销毁时释放 binding
        super.onDestroyView()
        // Drops the view references so the fragment does not keep destroyed views alive.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    { // onViewCreated：初始化 UI 与控件监听
        super.onViewCreated(view, savedInstanceState)        
        binding.tvTitle.text = if (dish == null) "新增菜品" else "编辑菜品"        
        binding.btnDelete.visibility = if (dish == null) View.GONE else View.VISIBLE        
        val names = categories.map { it.name }
        // The names keep the order of `categories`.
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_dropdown_item_1line, names) // 使用 simple_dropdown_item_1line 字面量
        binding.spinnerCategory.setAdapter(adapter)
        // A threshold of 0 lets the dropdown open with no text typed.
        binding.spinnerCategory.threshold = 0
        binding.spinnerCategory.setOnClickListener(DishEditClickListener(this, 0))
        // Picks the dish's category, else the first category. For example, if `categoryId` 7 is
        // not in the list, the first category is shown. With an empty list the text stays blank,
        // and `save` later rejects it.
        val initialCategory = categories.firstOrNull { it.id == dish?.categoryId } ?: categories.firstOrNull()
        // Passing `false` sets the text without filtering the adapter.
        binding.spinnerCategory.setText(initialCategory?.name ?: "", false)        
        dish?.let(
        	{ binding.etName.setText(it.name)
        	binding.etPrice.setText(it.price.toString())
        	// A null unit or description is shown as an empty field.
        	binding.etUnit.setText(it.unit ?: "")
        	binding.etDescription.setText(it.description ?: "")
        	binding.switchAvailable.isChecked = it.isAvailable
        	})
        	
        binding.btnSave.setOnClickListener(DishEditClickListener(this, 1))
        // The delete button is hidden for a new dish, and `delete` also returns early when `dish`
        // is null.
        binding.btnDelete.setOnClickListener(DishEditClickListener(this, 2))
    }

    /**
     * Nothing is sent until the user confirms. `deleteDish` returning false and throwing each show
     * a different toast and keep the sheet open. `onChanged` runs before `dismiss`.
     */
    private fun delete() {
        if (dish == null) return
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("删除菜品")
            .setMessage("确定删除「${dish.name}」吗？此操作不可撤销。")
            .setPositiveButton("删除") { _, _ ->
                lifecycleScope.launch {
                    try {
                        val ok = repo.deleteDish(dish.id)
                        if (ok) {
                            Toast.makeText(requireContext(), "已删除", Toast.LENGTH_SHORT).show()
                            onChanged?.invoke()
                            dismiss()
                        } else {
                            Toast.makeText(requireContext(), "删除失败，该菜品可能已有订单", Toast.LENGTH_LONG).show()
                        }
                    } catch (e: Exception) {
                        Toast.makeText(requireContext(), "删除失败：${e.message}", Toast.LENGTH_LONG).show()
                    }
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun save()
    { // save() 把 UI 校验 -> 构建 DishUpsert -> 调用 repo（合并新增/更新）
        // Trimmed, with null text treated as empty, so input of only spaces counts as empty.
        val name = binding.etName.text?.toString()?.trim().orEmpty()
        val priceStr = binding.etPrice.text?.toString()?.trim().orEmpty()
        if (name.isEmpty() || priceStr.isEmpty()) 
        	{ Toast.makeText(requireContext(), "名称和价格不能为空", Toast.LENGTH_SHORT).show()
        	return
        	}

        // For example, " 12.5 " becomes 12.5 after trimming, while "abc" and "-1" are rejected. A
        // price of 0 is accepted.
        val price = priceStr.toDoubleOrNull()
        if (price == null || price < 0.0) 
        	{ Toast.makeText(requireContext(), "价格格式不正确", Toast.LENGTH_SHORT).show()
        	return
        	}

        // The dropdown text must match a category name exactly after trimming. Typed text that
        // names no category is rejected, and the first matching name wins.
        val selectedCategory = categories.firstOrNull { it.name == binding.spinnerCategory.text?.toString()?.trim().orEmpty() }
        if (selectedCategory == null) 
        	{ Toast.makeText(requireContext(), "请选择分类", Toast.LENGTH_SHORT).show()
        	return
        	}

        // An empty field gives an empty string, not null; null is passed only when the text itself
        // is null.
        val unit = binding.etUnit.text?.toString()?.trim()
        val description = binding.etDescription.text?.toString()?.trim()
        val isAvailable = binding.switchAvailable.isChecked

        val dto = DishUpsert(
            categoryId = selectedCategory.id,
            name = name,
            price = price,
            unit = unit,
            description = description,
            isAvailable = isAvailable
        )

        // The launched work belongs to the fragment's lifecycle and is cancelled when the fragment
        // is destroyed.
        lifecycleScope.launch {
            try 
            { val ok = if (dish == null) repo.createDish(dto) else repo.updateDish(dish.id, dto)
            // The toast text follows the same create-or-update choice.
            if (ok) { Toast.makeText(requireContext(), if (dish == null) "已添加" else "已保存", Toast.LENGTH_SHORT).show()
            	onChanged?.invoke()
            	dismiss()
            	} else {
                Toast.makeText(requireContext(), "保存失败，请检查服务端", Toast.LENGTH_LONG).show()
	            }
	        }
            catch (e: Exception) 
            { Toast.makeText(requireContext(), "保存失败：${e.message}", Toast.LENGTH_LONG).show()
        	}
        }
    }

    companion object {
        /**
         * Each function takes the sheet explicitly so callers can reach its private members.
         * `view` is unused.
         */
        @JvmStatic fun onCategoryClick(sheet: DishEditBottomSheet, view: View) = sheet.binding.spinnerCategory.showDropDown()
        @JvmStatic fun onSaveClick(sheet: DishEditBottomSheet, view: View) = sheet.save()
        @JvmStatic fun onDeleteClick(sheet: DishEditBottomSheet, view: View) = sheet.delete()
    }
}
