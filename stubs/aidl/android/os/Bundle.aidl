// Declares the platform's Bundle for aidl, which has no framework declarations here.
package android.os;

parcelable Bundle;
