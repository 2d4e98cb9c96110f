// Stand-in for the lifecycle library's value holder, repackaged under this name; no registry serves it.
package android.arch.lifecycle;

/**
 * Observable value holder: the lifecycle library's own MutableLiveData under the repackaged name
 * (postValue hands the value to the main thread and its observers).
 */
public class jlclslll<T> extends MutableLiveData<T> {
}
