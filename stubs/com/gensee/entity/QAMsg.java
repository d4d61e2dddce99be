// Stand-in for the Gensee SDK (com.gensee.*), which no registry serves: a question/answer entry of
// a recording. The app only passes lists of it along; the stand-in recordings have none.
package com.gensee.entity;

public class QAMsg {
}
