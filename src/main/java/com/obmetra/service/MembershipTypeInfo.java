/*
 * Lists the two membership kinds, FREE and VIP, that MembershipInfo stores.
 */
package com.obmetra.service;

public enum MembershipTypeInfo
{
	FREE,
	VIP
}
