/*
 * Sets up process-wide state. The constructor builds a coroutine scope that lasts as long as the
 * Application. onCreate publishes the shared preferences through AppPrefs and, only when the
 * stored setup flag is true, preloads the menu, starts the reservation poller and opens the
 * real-time order connection.
 */
package com.example.restaurantorder;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.example.restaurantorder.data.NewReservationPoller;
import com.example.restaurantorder.data.repository.MenuRepository;
import com.example.restaurantorder.data.signalr.SignalRClient;

import storage.AppPrefs;

/**
 * 应用全局Application类
 * 在应用启动时初始化偏好设置并启动后台任务
 */
public final class RestaurantApplication extends Application {

    // 应用级协程作用域
    private final CoroutineScope appScope;

    public RestaurantApplication() {
        // SupervisorJob 与主线程调度器组合
        CoroutineContext context = SupervisorKt.SupervisorJob(null);
        CoroutineContext mainContext = Dispatchers.getMain();
        if (mainContext != EmptyCoroutineContext.INSTANCE) {
            // Coroutines launched here without their own dispatcher then run on the main thread.
            context = context.plus(mainContext);
        }
        // 上下文中没有Job时补充一个
        appScope = CoroutineScopeKt.CoroutineScope(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 初始化偏好设置
        SharedPreferences prefs =
                getSharedPreferences("restaurant_prefs", Context.MODE_PRIVATE);
        // Published before any background work starts, because code such as RetrofitClient.api()
        // reads AppPrefs.prefs.
        AppPrefs.prefs = prefs;

        // 如果初次设置完毕，启动后台任务
        if (prefs.getBoolean("setup_completed", false)) {
            // 后台预加载菜单
            BuildersKt.launch(appScope, Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> {
                // Runs on the IO dispatcher given to launch; the poller and SignalR start as soon
                // as launch returns, without waiting for this preload.
                MenuRepository menuRepo = MenuRepository.getInstance(getApplicationContext());
                // Returns preloadAll's suspension marker, so the coroutine waits for it to finish.
                return menuRepo.preloadAll(continuation);
            });
            // 启动新预约轮询
            NewReservationPoller.INSTANCE.start(this);
            // 连接订单实时推送
            SignalRClient.INSTANCE.start();
        }
    }
}
