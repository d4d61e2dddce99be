// Stand-in for the Gensee SDK (com.gensee.*), which no registry serves: the result callback of an
// asynchronous SDK task (e.g. sending a chat line).
package com.gensee.taskret;

public interface OnTaskRet {

    void onTaskRet(boolean ok, int code, String info);
}
