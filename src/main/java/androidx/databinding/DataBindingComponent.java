package androidx.databinding;

/**
 * The binding component (the binding compiler writes it into the app). Every binding adapter of
 * the app is static, so it asks for no instances.
 */
public interface DataBindingComponent {
}
