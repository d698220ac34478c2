/*
 * Empty final class; ApolloSmartConfigStore's constructor takes it as a parameter.
 */
package com.alrivik.feature.clouddrive.saveto.smart.apollostr;

public final class ApolloSmartTag {
}
