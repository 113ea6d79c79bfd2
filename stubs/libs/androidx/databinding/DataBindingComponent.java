// Stand-in for androidx.databinding.DataBindingComponent, which the data binding compiler
// generates into each app (no such compiler runs here; databinding-runtime uses the interface
// but does not ship it). The app has no binding adapters, so the interface declares no members.
package androidx.databinding;

public interface DataBindingComponent {
}
