/*
 * Single-method callback that receives text as a CharSequence.
 */
package school.comment;

public interface TextSink {

    void accept(CharSequence charSequence);
}
