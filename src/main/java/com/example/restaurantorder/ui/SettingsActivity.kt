package com.example.restaurantorder.ui

import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.ui.binding.ProgressFormBinding
import com.example.restaurantorder.data.api.RetrofitClient
import com.example.restaurantorder.data.signalr.SignalRClient
import kotlinx.coroutines.launch
import storage.AppPrefs

/**
 * Changes the server address and worker ID under the setup wizard's rules, on the wizard's form with
 * both inputs shown at once. Saving rebuilds Retrofit and restarts SignalR against the new address.
 */
class SettingsActivity : AppCompatActivity() {

    private lateinit var binding: ProgressFormBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ProgressFormBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Discovery has no place here: the list and its buttons are hidden, the first button saves.
        binding.titleView.text = "设置"
        binding.messageView.text = "服务器地址与工号"
        binding.progressBar.visibility = View.GONE
        binding.recyclerView.visibility = View.GONE
        binding.tertiaryButton.visibility = View.GONE
        binding.secondaryButton.visibility = View.GONE
        binding.primaryButton.text = "保存"

        binding.secondInput.filters = arrayOf(SetupWizardActivity.DigitsInputFilter(), InputFilter.LengthFilter(8))
        binding.secondInput.inputType = InputType.TYPE_CLASS_NUMBER
        binding.firstInput.setText(AppPrefs.prefs.getString("server_ip", ""))
        binding.secondInput.setText(AppPrefs.prefs.getString("worker_id", null).orEmpty().ifBlank { SetupWizardActivity.DEFAULT_WORKER_ID })

        binding.primaryButton.setOnClickListener { save() }
    }

    private fun save() {
        val raw = binding.firstInput.text.toString().trim()
        if (raw.isBlank()) {
            Toast.makeText(this, "请输入服务器地址", Toast.LENGTH_SHORT).show()
            return
        }
        val base = if (raw.startsWith("http://") || raw.startsWith("https://")) raw else "http://$raw"
        val normalized = base.trimEnd('/')
        val workerId = binding.secondInput.text.toString().trim().ifBlank { SetupWizardActivity.DEFAULT_WORKER_ID }

        lifecycleScope.launch {
            // Nothing is saved unless the new address answers.
            if (!SetupWizardActivity.pingServer(normalized)) {
                Toast.makeText(this@SettingsActivity, "无法连接，请确认地址正确", Toast.LENGTH_LONG).show()
                return@launch
            }
            AppPrefs.prefs.edit().putString("server_ip", normalized).putString("worker_id", workerId).apply()
            RetrofitClient.refresh()
            SignalRClient.INSTANCE.restart()
            Toast.makeText(this@SettingsActivity, "已保存", Toast.LENGTH_SHORT).show()
            finish()
        }
    }
}
