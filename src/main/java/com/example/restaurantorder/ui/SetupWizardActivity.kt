/*
 * Runs a two-step first-launch setup. Step one finds a server, either through LAN discovery shown
 * in a list or through a typed address. Step two takes a numeric worker ID and then opens the home
 * screen. Discovery and pings run on the IO dispatcher inside lifecycleScope, and UI updates
 * switch back to Main. A server is accepted only when a GET to its api/categories path succeeds;
 * its base URL is then saved as "server_ip" and RetrofitClient is refreshed before step two
 * appears. Finishing saves "worker_id" and "setup_completed" and starts SignalR, so later launches
 * go straight home.
 */
package com.example.restaurantorder.ui

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.ProgressFormBinding
import storage.AppPrefs
import com.example.restaurantorder.data.api.RetrofitClient
import com.example.restaurantorder.data.signalr.SignalRClient
import com.example.restaurantorder.ui.setup.ServerListAdapter
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.discovery.DiscoveredServer
import discovery.NetworkDiscovery
import okhttp3.Request

class SetupWizardActivity : AppCompatActivity() {

    private lateinit var binding: ProgressFormBinding
    private lateinit var adapter: ServerListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This check runs before the layout is inflated, so a finished setup never builds this UI;
        // goHome also finishes the activity.
        if (AppPrefs.prefs.getBoolean("setup_completed", false)) {
            goHome()
            return
        }
        binding = ProgressFormBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()

        // Tapping a row pings that server before anything is saved, so a listed but unreachable
        // server is never stored.
        adapter = ServerListAdapter { server ->
            onServerSelected(server)
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        // The digit filter strips non-digits from typed or pasted text, and the length filter caps
        // the ID at 8 characters.
        binding.secondInput.filters = arrayOf(DigitsInputFilter(), InputFilter.LengthFilter(8))
        binding.secondInput.inputType = InputType.TYPE_CLASS_NUMBER

        // Falls back to the default when the stored value is missing, null or blank; for example,
        // a stored "  " shows as "0001".
        val savedId = AppPrefs.prefs.getString("worker_id", DEFAULT_WORKER_ID) ?: DEFAULT_WORKER_ID
        binding.secondInput.setText(savedId.ifBlank { DEFAULT_WORKER_ID })

        binding.tertiaryButton.setOnClickListener { startDiscovery() }
        binding.secondaryButton.setOnClickListener { connectManual() }
        binding.primaryButton.setOnClickListener { finishSetup() }

        showStep(1)
        startDiscovery()
    }

    /**
     * Disables the rescan button and clears the old results until this search returns, so the
     * button cannot start an overlapping search.
     */
    private fun startDiscovery() {
        binding.progressBar.visibility = View.VISIBLE
        binding.tertiaryButton.isEnabled = false
        binding.titleView.text = "正在搜索局域网中的服务器…"
        adapter.submitList(emptyList())

        lifecycleScope.launch {
            val servers = withContext(Dispatchers.IO) {
                NetworkDiscovery.discoverServers(timeoutSeconds = 2)
            }
            withContext(Dispatchers.Main) {
                binding.progressBar.visibility = View.GONE
                binding.tertiaryButton.isEnabled = true
                if (servers.isEmpty()) {
                    binding.titleView.text = "未发现服务器，请检查网络或手动输入地址后连接"
                } else {
                    binding.titleView.text = "发现 ${servers.size} 台服务器，点击即可连接"
                }
                adapter.submitList(servers)
            }
        }
    }

    private fun onServerSelected(server: DiscoveredServer) {
        binding.titleView.text = "正在连接 ${server.baseUrl}…"
        // Saving, refreshing the client and moving to step two happen only after a successful
        // ping, back on the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            val connected = pingServer(server.baseUrl)
            withContext(Dispatchers.Main) {
                if (connected) {
                    AppPrefs.prefs.edit().putString("server_ip", server.baseUrl).apply()
                    RetrofitClient.refresh()
                    Toast.makeText(this@SetupWizardActivity, "已连接到 ${server.baseUrl}", Toast.LENGTH_SHORT).show()
                    showStep(2)
                } else {
                    Toast.makeText(this@SetupWizardActivity, "无法连接该服务器，请重试", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    private fun connectManual() {
        val raw = binding.firstInput.text.toString().trim()
        if (raw.isBlank()) {
            Toast.makeText(this, "请输入服务器地址", Toast.LENGTH_SHORT).show()
            return
        }
        val base = if (raw.startsWith("http://") || raw.startsWith("https://")) raw else "http://$raw"
        val normalized = base.trimEnd('/')

        lifecycleScope.launch(Dispatchers.IO) {
            val ok = pingServer(normalized)
            withContext(Dispatchers.Main) {
                if (ok) {
                    AppPrefs.prefs.edit().putString("server_ip", normalized).apply()
                    RetrofitClient.refresh()
                    showStep(2)
                } else {
                    Toast.makeText(this@SetupWizardActivity, "无法连接，请确认地址正确", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * A blank entry is saved as the default ID. The completion flag is written before SignalR
     * starts and the activity leaves.
     */
    private fun finishSetup() {
        val workerId = binding.secondInput.text.toString().trim().ifBlank { DEFAULT_WORKER_ID }
        AppPrefs.prefs.edit().putString("worker_id", workerId).apply()
        AppPrefs.prefs.edit().putBoolean("setup_completed", true).apply()
        SignalRClient.INSTANCE.start()
        goHome()
    }

    /**
     * Only steps 1 and 2 are used, and each step shows exactly one of the two frames.
     */
    private fun showStep(step: Int) {
        binding.firstFrame.visibility = if (step == 1) View.VISIBLE else View.GONE
        binding.secondFrame.visibility = if (step == 2) View.VISIBLE else View.GONE
        binding.messageView.text = if (step == 1) "第 1 步：选择服务器" else "第 2 步：输入工号"
    }

    private fun goHome() {
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }

    companion object {
        /**
         * Serves both as the prefilled value in the input and as the fallback when saving.
         */
        internal const val DEFAULT_WORKER_ID = "0001"

        // OkHttp client for server ping
        private val httpClient = okhttp3.OkHttpClient.Builder()
            .connectTimeout(3, TimeUnit.SECONDS)
            .readTimeout(3, TimeUnit.SECONDS)
            .build()

        internal suspend fun pingServer(baseUrl: String): Boolean = withContext(Dispatchers.IO) {
            try {
                val url = (if (baseUrl.endsWith("/")) "${baseUrl}api/categories" else "$baseUrl/api/categories")
                val request = Request.Builder().url(url).get().build()
                httpClient.newCall(request).execute().isSuccessful
            } catch (_: Exception) {
                false
            }
        }
    }

    /**
     * Keeps only the digits from the inserted range, so pasting "12a3" inserts "123".
     */
    internal class DigitsInputFilter : InputFilter {
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence {
            val sb = StringBuilder()
            for (index in start until end) {
                val ch = source[index]
                if (ch.isDigit()) sb.append(ch)
            }
            return sb.toString()
        }
    }
}
