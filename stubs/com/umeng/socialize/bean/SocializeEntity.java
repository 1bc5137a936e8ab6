// Stand-in for the umeng social SDK's SocializeEntity: the shared item.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
