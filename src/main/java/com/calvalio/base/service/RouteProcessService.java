package com.calvalio.base.service;

import android.os.Bundle;

import com.base.router.facade.template.IProvider;
import com.calvalio.base.RouteListener;

import java.util.Observable;

/**
 * One step of a route, resolved as a router provider. RouteMap runs it with
 * withParams(...).subscribe(...), and BaseRouteProcessService's subscribe calls process().
 */
public interface RouteProcessService extends IProvider {

    /**
     * 设置流程执行期间所需要的参数。
     * @param data 需要的参数
     * @return this
     */
    RouteProcessService withParams(Bundle data);

    /**
     * 开始流程
     */
    void process();

    /**
     * 完成流程，该流程是正常完成的流程
     */
    void notifyFinish();

    /**
     * 流程意外终止通知接口
     */
    void notifyInterrupt();

    /**
     * 取消流程，该流程是主动取消的流程，即不想继续走流程
     */
    void notifyCancel();

    /**
     * 开始流程并注册一个观察者。
     * @param listener 用户的产物处理
     * @return 被观察的服务本身
     */
    Observable subscribe( RouteListener listener);

    /**
     * 取消一个观察者
     * @param listener 用户的产物观察者
     */
    void unSubscribe(RouteListener listener);

}
