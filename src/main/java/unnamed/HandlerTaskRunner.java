/*
 * Runs a subclass's ordered list of tasks one at a time on its own HandlerThread, moving between
 * them by messages. start2() clears the list, refills it through prepare(), starts the thread and
 * arms a timer of getStartDelay() ms that ends the run with STATUS_INTERRUPTED. A running task
 * calls submit() or postNext(), or their delayed forms, to run the next task, or a post method to
 * end the run. Ending calls the callback on the worker thread and quits its looper; from then on
 * every post and submit call does nothing because the handler is null.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;

public abstract class HandlerTaskRunner {

    /**
     * First callback argument: SUCCESS comes from MSG_RESULT messages, the rest from MSG_FINISH,
     * the timeout or a missing task.
     */
    private static final int STATUS_SUCCESS = 0;
    private static final int STATUS_INTERRUPTED = 1;
    private static final int STATUS_NO_TASK = 2;
    public static final int STATUS_FAILED = 3;
    private static final int STATUS_STOPPED = 4;
    public static final int STATUS_CUSTOM_BASE = 100;

    /**
     * MSG_START is only sent as the delayed timeout from start2(); MSG_RESULT and MSG_FINISH both
     * end the run.
     */
    private static final int MSG_RUN = 1;
    private static final int MSG_START = 100;
    private static final int MSG_RESULT = 200;
    private static final int MSG_FINISH = 201;

    private final ArrayList<Task> tasks = new ArrayList<>();
    /**
     * Index of the next task to run; executeCurrent() advances it before calling execute(), so
     * while a task runs it already points past that task.
     */
    private int taskIndex = 0;

    private HandlerThread workerThread;
    private Handler handler;
    private ResultCallback callback;

    protected abstract void prepare();

    protected abstract String getThreadName();

    protected abstract int getStartDelay();

    /**
     * endWhat, resultCode and data are 0, 0 and null unless the run ends through a MSG_RESULT
     * message.
     */
    interface ResultCallback {

        void onResult(int statusCode, int endWhat, int resultCode, Object data);
    }

    /**
     * start2() itself queues only the timeout; the first task runs once a later subclass call such
     * as submit() or postNext() sends MSG_RUN.
     */
    public void start2(final ResultCallback callback) {
        // prepare() runs before the new handler exists. The tasks list is cleared first, so
        // tasks added in prepare() do not pile up across repeated starts.
        tasks.clear();
        prepare();
        // Reset after prepare() so each start begins again at the first task.
        taskIndex = 0;
        this.callback = callback;
        // Each start gets a new worker thread and a handler bound to its looper.
        workerThread = new HandlerThread(getThreadName());
        workerThread.start();
        // 处理线程中的任务
        handler = new Handler(workerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_RUN: // 执行当前Task
                        executeCurrent();
                        break;
                    case MSG_START: // 超时,结束执行并通知回调
                        notifyCode(STATUS_INTERRUPTED);
                        break;
                    case MSG_RESULT: // 执行结束,通知回调
                        notifyResult(msg.arg1, msg.arg2, msg.obj);
                        break;
                    case MSG_FINISH: // 执行结束,通知回调
                        notifyCode(msg.arg1);
                        break;
                }
            }
        };
        // 超过延迟时间仍未结束则中断执行
        handler.sendEmptyMessageDelayed(MSG_START, getStartDelay());
    }

    /**
     * 停止任务的执行
     */
    public void stop() {
        // Sent as a normal message, so messages already due, such as a queued MSG_RUN, are handled
        // first; then the run ends with STATUS_STOPPED.
        postFinish2(STATUS_STOPPED);
    }

    /**
     * 执行下一个任务
     */
    protected void postNext() {
        if (handler != null) {
            handler.sendEmptyMessage(MSG_RUN);
        }
    }

    /*
     * @param args 任务参数
     */
    protected void submit(Object... args) {
        if (handler != null) {
            // Args go to the task at taskIndex at the moment of the call. Called from inside
            // execute(), that is the next task, not the one still running, because the index
            // advances before execute() is called.
            Task task = currentTask();
            // With no task at taskIndex, for example after the last task has run, the run ends
            // with STATUS_NO_TASK.
            if (task != null) {
                task.setArgs(args);
                // 任务存在,执行当前任务
                handler.sendEmptyMessage(MSG_RUN);
            } else {
                // 任务不存在,执行失败了
                postFinish2(STATUS_NO_TASK);
            }
        }
    }

    /**
     * 延迟多久执行下一个任务
     * @param delayMS 延迟时间
     */
    protected void scheduleNextDelayed(int delayMS) {
        // Unlike submitDelayed(), this keeps whatever args the next task already holds.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_RUN, delayMS);
        }
    }

    /**
     * 延迟多久执行,并确保任务参数正确
     * @param delayMS 延迟时间
     * @param args 任务参数
     */
    protected void submitDelayed(int delayMS, Object... args) {
        if (handler != null) {
            Task task = currentTask();
            if (task != null) {
                task.setArgs(args);
                // 任务存在,延时执行当前任务
                handler.sendEmptyMessageDelayed(MSG_RUN, delayMS);
            } else {
                // 任务不存在,执行失败了
                postFinish2(STATUS_NO_TASK);
            }
        }
    }

    private Task currentTask() {
        // Returns null for any index outside 0..size-1; e.g. with 3 tasks, taskIndex 3 gives 3 + 1
        // > 3, so null, which callers turn into STATUS_NO_TASK.
        if (tasks == null || taskIndex < 0 || taskIndex + 1 > tasks.size()) {
            return null;
        }
        return tasks.get(taskIndex);
    }

    private void executeCurrent() {
        Task task = currentTask();
        if (task != null) {                   // 调用子类的execute方法
            // Advancing before execute() lets the task queue its successor with submit() from
            // inside execute().
            taskIndex++;
            task.execute(task.args);
        } else {
            // Reached when MSG_RUN arrives with no task left; this ends the run directly, already
            // on the worker thread, without another message.
            notifyCode(STATUS_NO_TASK);
        }
    }

    /**
     * Tasks added here are dropped by the tasks.clear() at the next start2().
     */
    protected void addTask(Task task) {
        tasks.add(task);
    }

    /**
     * position follows ArrayList.add rules, 0..size or IndexOutOfBoundsException; inserting at or
     * before taskIndex changes which task runs next.
     */
    protected void insertTask(int position, Task task) {
        tasks.add(position, task);
    }

    protected abstract class Task {

        /**
         * Passed as-is to execute(), which receives null if no args were ever set.
         */
        private Object[] args;
        private String name;

        /**
         * 设置任务名称
         */
        public Task setName(String name) {
            this.name = name;
            return this;
        }

        public String getName() {
            return name;
        }

        /**
         * 设置任务参数
         */
        Task setArgs(Object... args) {
            this.args = args;
            return this;
        }

        /**
         * 子类运行任务逻辑
         * @param args 任务参数
         */
        protected abstract void execute(Object... args);
    }

    /**
     * Always reports STATUS_SUCCESS, so the task's own outcome travels in endWhat and resultCode.
     */
    private void notifyResult(int endWhat, int resultCode, Object data) {
        if (callback != null) {
            callback.onResult(STATUS_SUCCESS, endWhat, resultCode, data);
        }
        release();
    }

    private void notifyCode(int statusCode) {
        if (callback != null) {
            callback.onResult(statusCode, 0, 0, null);
        }
        release();
    }

    /**
     * Quits the worker looper and drops handler and callback; pending messages, the timeout
     * included, are then discarded and later post calls do nothing.
     */
    private void release() {
        if (workerThread != null) {
            workerThread.getLooper().quit();
            workerThread = null;
            handler = null;
        }
        callback = null;
    }

    /**
     * 任务结束,通知执行完成
     */
    protected void postFinish() {
        // An empty message leaves arg1, arg2 and obj at 0, 0 and null, so this ends as a success
        // with endWhat 0, resultCode 0 and no data.
        if (handler != null) {
            handler.sendEmptyMessage(MSG_RESULT);
        }
    }

    /**
     * 延迟多久任务结束
     */
    protected void postCompleteDelayed(int delayMills) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_RESULT, delayMills);
        }
    }

    /**
     * 任务结束,通知执行结果
     * @param endWhat 结束标识
     * @param resultCode 结果码
     * @param data 结果数据
     */
    protected void postResult(int endWhat, int resultCode, Object data) {
        if (handler != null) {
            // arg1 carries endWhat, arg2 resultCode and obj data; handleMessage unpacks them in
            // that order into notifyResult().
            Message message = new Message();
            message.what = MSG_RESULT;
            message.arg1 = endWhat;
            message.arg2 = resultCode;
            message.obj = data;
            handler.sendMessage(message);
        }
    }

    /**
     * 延迟多久执行完成,并指定执行结果
     * @param delayMills 延迟时间
     */
    protected void postResultDelayed(int endWhat, int resultCode, Object data, int delayMills) {
        if (handler != null) {
            Message message = new Message();
            message.what = MSG_RESULT;
            message.arg1 = endWhat;
            message.arg2 = resultCode;
            message.obj = data;
            handler.sendMessageDelayed(message, delayMills);
        }
    }

    /**
     * Ends the run with the given status through MSG_FINISH; used by stop() and the no-task paths
     * in submit() and submitDelayed().
     */
    private void postFinish2(int statusCode) {
        if (handler != null) {
            Message message = new Message();
            message.what = MSG_FINISH;
            message.arg1 = statusCode;
            handler.sendMessage(message);
        }
    }

    /**
     * Delayed form of postFinish2() open to subclasses, so they can end the run with a status code
     * of their own after delayMills ms.
     */
    protected void postFinishDelayed(int statusCode, int delayMills) {
        if (handler != null) {
            Message message = new Message();
            message.what = MSG_FINISH;
            message.arg1 = statusCode;
            handler.sendMessageDelayed(message, delayMills);
        }
    }

}
