// Stand-in for the IntentBuilder helper (package `intent`), not served by any registry:
// a fluent builder over android.content.Intent.
package intent;

import android.content.Context;
import android.content.Intent;

/**
 * Chained setters fill one Intent; setTarget uses the context set earlier, and build returns that
 * same Intent instance.
 */
public class IntentBuilder {
    private final Intent intent = new Intent();
    private Context context;

    public IntentBuilder() {
    }

    public IntentBuilder(Context context, Class<?> target) {
        setContext(context);
        setTarget(target);
    }

    public IntentBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public IntentBuilder setTarget(Class<?> target) {
        intent.setClass(context, target);
        return this;
    }

    public IntentBuilder putExtra(String name, long value) {
        intent.putExtra(name, value);
        return this;
    }

    public IntentBuilder putExtra(String name, int value) {
        intent.putExtra(name, value);
        return this;
    }

    public IntentBuilder putExtra(String name, String value) {
        intent.putExtra(name, value);
        return this;
    }

    public Intent build() {
        return intent;
    }
}
