package com.example.restaurantorder;

import C1.CoroutineContext;
import C1.EmptyCoroutineContext;
import C1.a_2;
import C1.b_2;

import T1.CoroutineScope;
import T1.Dispatchers;
import T1.JobImpl;
import T1.SupervisorJobImpl;
import T1.s_2;
import T1.w_2;

import X1.ContextScope;
import X1.MainDispatcherLoader;

import Z1.DefaultScheduler;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.example.restaurantorder.data.NewReservationPoller;

import v1.AppPrefs;

import y1.Unit;

/**
 * 应用全局Application类
 * 在应用启动时初始化偏好设置并启动后台任务
 */
public final class RestaurantApplication extends Application {

    // 应用级协程作用域
    private final CoroutineScope appScope;

    /**
     * The scope is built before onCreate and is never cancelled here, so coroutines launched on it
     * live as long as the process.
     */
    public RestaurantApplication() {
        // SupervisorJob 与主线程调度器组合
        CoroutineContext context = new SupervisorJobImpl(null);
        DefaultScheduler defaultDispatcher = Dispatchers.Default;
        a_2 mainContext = MainDispatcherLoader.dispatcher.k;
        // With an empty main context nothing is folded, and the scope keeps only the supervisor
        // job.
        if (mainContext != EmptyCoroutineContext.INSTANCE) {
            context = (CoroutineContext) mainContext.fold(context, b_2.h);
        }
        // 上下文中没有Job时补充一个
        appScope = new ContextScope(context.get(s_2.g) == null ? context.plus(new JobImpl(null)) : context);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 初始化偏好设置
        SharedPreferences prefs =
                getSharedPreferences("restaurant_prefs", Context.MODE_PRIVATE);
        // Must be assigned before any code reads AppPrefs.prefs. RetrofitClient.api() calls
        // getString on it and fails while it is still null.
        AppPrefs.prefs = prefs;

        // 如果初次设置完毕，启动后台任务
        if (prefs.getBoolean("setup_completed", false)) {
            // 后台预加载菜单
            w_2.h(appScope, Dispatchers.IO, (scope, continuation) -> {
                MenuRepository menuRepo = MenuRepository.getInstance(getApplicationContext());
                menuRepo.preloadAll(continuation);
                return Unit.INSTANCE;
            }, 2);
            // 启动新预约轮询
            NewReservationPoller.INSTANCE.start(this);
        }
    }
}
