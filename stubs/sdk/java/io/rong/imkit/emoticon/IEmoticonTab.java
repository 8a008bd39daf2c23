// Stand-in for RongCloud IMKit 2.x io.rong.imkit.emoticon.IEmoticonTab: an emoticon tab of the
// input bar (the stand-in kit shows none).
package io.rong.imkit.emoticon;

public interface IEmoticonTab {
}
